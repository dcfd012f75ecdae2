/*
 * A compound LinearLayout that collects a flight's airline and an arrival or departure date and
 * time. init inflates the layout and wires the date and time rows to a DatePickerFragment and a
 * TimePickerDialog. Their listeners write formatted text back into dateText and timeText, set the
 * selected flags and call the ChangeListener2. The labels double as storage: getFormattedDateTime
 * and both pickers parse the shown text back with the same patterns. setCallback supplies the host
 * activity and the listener, and setRequestArrivalDateTime switches the wording between arrival
 * and departure.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class FlightTimeView
  extends LinearLayout
{
  /**
   * Set in init from the device's 24-hour setting; the time listener writes timeText with it and
   * the pickers and getFormattedDateTime parse with it, so the two must match.
   */
  String timeFormat;
  TextView dateText;
  TextView timeText;
  TextInputEditText airlineInput;
  private RelativeLayout timeRow;
  private RelativeLayout dateRow;
  private TitledCircleView airlineBadge;
  private FlightAirlineWatcher airlineWatcher;
  /**
   * Notified after each date or time pick; may be null, and the picker listeners check for that.
   */
  ChangeListener2 listener;
  FragmentActivity host;
  /**
   * These flags become true only once a picker has filled the label, so placeholder text alone
   * leaves them false.
   */
  boolean dateSelected = false;
  boolean timeSelected = false;
  /**
   * Chooses arrival or departure wording for the placeholders and picker titles; the default is
   * arrival.
   */
  boolean arrival = true;
  
  /**
   * Inflates the layout and, outside the layout editor, binds the child views, tints the two icons
   * and disables the rows. It then installs the click handlers for the airline field and the two
   * rows.
   */
  private void init()
  {
    inflate(getContext(), 2131558672, this);
    // In the layout editor only the inflation runs, so the view fields stay null there.
    if (!isInEditMode())
    {
      airlineBadge = ((TitledCircleView)findViewById(2131361904));
      airlineInput = ((TextInputEditText)findViewById(2131362488));
      timeText = ((TextView)findViewById(2131361977));
      dateText = ((TextView)findViewById(2131361976));
      ImageView icon = findViewById(2131362115);
      int primaryColor = FormConfigUtils.getPrimaryColor();
      // mutate gives this drawable its own state, so the color filter does not tint other users of
      // the same resource.
      Drawable iconDrawable = AppSession.context.getResources().getDrawable(2131231244).mutate();
      iconDrawable.setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN));
      icon.setImageDrawable(iconDrawable);
      icon = findViewById(2131362063);
      primaryColor = FormConfigUtils.getPrimaryColor();
      iconDrawable = AppSession.context.getResources().getDrawable(2131231209).mutate();
      iconDrawable.setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN));
      icon.setImageDrawable(iconDrawable);
      timeRow = ((RelativeLayout)findViewById(2131363329));
      dateRow = ((RelativeLayout)findViewById(2131362239));
      airlineBadge.setVisibility(View.INVISIBLE);
      airlineInput.setEnabled(false);
      // The rows start disabled; FlightAirlineWatcher enables them once the airline field has text.
      setFieldsEnabled(false);
      airlineInput.clearFocus();
      timeFormat = (DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "hh:mm aa");
      // Captured so the anonymous click handlers can pass this view to the picker listeners.
      final FlightTimeView localFlightTimeView = this;
      airlineInput.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView)
        {
          airlineInput.setCursorVisible(true);
        }
      });
      timeRow.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView)
        {
          airlineInput.setCursorVisible(false);
          FragmentActivity localHostActivity = host;
          // Posting to the handler defers hiding the keyboard until after this click has been
          // handled.
          new Handler().post(new HideKeyboardTask(localHostActivity));
          Calendar localCalendar = Calendar.getInstance();
          // The date and time labels are joined and parsed with the combined pattern so the picker
          // opens at the shown time. Any exception, as with the placeholder labels, leaves the
          // calendar at the current time.
          try
          {
            String str = dateText.getText().toString().trim();
            str = str + " " + timeText.getText().toString().trim();
            if (str.length() > 0) {
              localCalendar.setTime(TravelUtils.parseDate(str, "EEEE, MMMM dd, yyyy " + timeFormat));
            }
          }
          catch (Exception localException)
          {
            localException.getMessage();
          }
          // HOUR_OF_DAY gives the picker a 0–23 hour.
          int hour = localCalendar.get(Calendar.HOUR_OF_DAY);
          int minute = localCalendar.get(Calendar.MINUTE);
          boolean is24Hour = DateFormat.is24HourFormat(getContext());
          // This needs the view's context to be a FragmentActivity; the cast fails otherwise.
          paramAnonymousView = ((FragmentActivity)getContext()).getLayoutInflater().inflate(2131558670, null);
          TextView localTextView = paramAnonymousView.findViewById(2131363334);
          if (arrival) {
            localTextView.setText("Arrival Time");
          } else {
            localTextView.setText("Departure Time");
          }
          // The result goes to FlightTimeSetListener, which updates timeText and notifies the
          // listener.
          TimePickerDialog localTimePickerDialog = new TimePickerDialog(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert, new FlightTimeSetListener(localFlightTimeView), hour, minute, is24Hour);
          localTimePickerDialog.setCustomTitle(paramAnonymousView);
          localTimePickerDialog.show();
        }
      });
      dateRow.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView)
        {
          airlineInput.setCursorVisible(false);
          FragmentActivity localHostActivity = host;
          new Handler().post(new HideKeyboardTask(localHostActivity));
          DatePickerFragment localDatePicker = new DatePickerFragment();
          Calendar localCalendar2 = Calendar.getInstance();
          Calendar localCalendar1 = Calendar.getInstance();
          // The picker allows today through two days ahead.
          localCalendar1.add(Calendar.DAY_OF_MONTH, 2);
          localDatePicker.setMinDate(localCalendar2);
          localDatePicker.setMaxDate(localCalendar1);
          if (arrival) {
            getContext();
            localDatePicker.title = "Arrival Date";
          } else {
            getContext();
            localDatePicker.title = "Departure Date";
          }
          // Reassigning the variable leaves the max-date calendar passed above untouched; this one
          // starts at today.
          localCalendar1 = Calendar.getInstance();
          localDatePicker.listener = new FlightDateChosenListener(localFlightTimeView);
          // A previously picked date is parsed from the label so the picker opens on it, and any
          // failure leaves today selected.
          try
          {
            String str = dateText.getText().toString().trim();
            if (str.length() > 0) {
              localCalendar1.setTime(TravelUtils.parseDate(str, "EEEE, MMMM dd, yyyy"));
            }
          }
          catch (Exception localException)
          {
            localException.getMessage();
          }
          localDatePicker.selectedDate = localCalendar1;
          // The support fragment manager shows it under one tag for both arrival and departure.
          localDatePicker.show(((FragmentActivity)getContext()).getSupportFragmentManager(), "select_arrival_date_dialog");
        }
      });
    }
  }
  
  /**
   * Enables or disables both labels and both rows together and recolors the label text to match;
   * disabled rows do not perform their click handlers.
   */
  public final void setFieldsEnabled(boolean enabled)
  {
    timeText.setEnabled(enabled);
    dateText.setEnabled(enabled);
    dateRow.setEnabled(enabled);
    timeRow.setEnabled(enabled);
    int textColor;
    // black when enabled, gray when disabled
    if (enabled) {
      getResources();
      textColor = -16777216;
    } else {
      getResources();
      textColor = -7500403;
    }
    dateText.setTextColor(textColor);
    timeText.setTextColor(textColor);
  }
  
  /**
   * Shows the upper-cased airline code in the badge and enables the airline input. A null airline
   * or code only hides the badge, leaving the input and the watcher as they were.
   */
  public final void setAirlineLetter(Airline paramAirline)
  {
    if ((paramAirline == null) || (paramAirline.airlineCode == null))
    {
      airlineBadge.setVisibility(View.INVISIBLE);
      return;
    }
    airlineInput.setEnabled(true);
    // The watcher is created and registered once, so repeated calls do not stack text listeners.
    if (airlineWatcher == null)
    {
      airlineWatcher = new FlightAirlineWatcher(this);
      airlineInput.addTextChangedListener(airlineWatcher);
    }
    airlineBadge.setVisibility(View.VISIBLE);
    airlineBadge.setTitleText(paramAirline.airlineCode.toUpperCase());
  }
  
  /**
   * Parses the shown date and time with the combined pattern the labels are written in, then
   * reformats the result as yyyy-MM-dd HH:mm in 24-hour time. For example, a time label of 02:30
   * PM comes out as 14:30. A null parse result or any exception returns null.
   */
  public final String getFormattedDateTime()
  {
    Object formatted = null;
    Object parsed = null;
    try
    {
      String str = dateText.getText().toString().trim();
      str = str + " " + timeText.getText().toString().trim();
      formatted = parsed;
      if (str.length() > 0)
      {
        formatted = parsed;
        parsed = TravelUtils.parseDate(str, "EEEE, MMMM dd, yyyy " + timeFormat);
        formatted = null;
        if (parsed != null) {
          formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("en")).format((Date)parsed);
        }
      }
    }
    catch (Exception localException)
    {
      localException.getMessage();
      formatted = null;
    }
    return (String)formatted;
  }
  
  /**
   * Stores the listener notified after picks and the activity handed to HideKeyboardTask when a
   * row is tapped.
   */
  public final void setCallback(FragmentActivity paramHostActivity, ChangeListener2 paramChangeListener2)
  {
    listener = paramChangeListener2;
    host = paramHostActivity;
  }
  
  /**
   * Needs both non-empty text and a real pick, because the placeholder labels are non-empty text
   * too.
   */
  public final boolean hasDate()
  {
    return (dateText.getText().toString().trim().length() > 0) && (dateSelected);
  }
  
  /**
   * Same rule as hasDate, applied to the time label and its flag.
   */
  public final boolean hasTime()
  {
    return (timeText.getText().toString().trim().length() > 0) && (timeSelected);
  }
  
  /**
   * Stores the mode and, once the labels exist, resets both to placeholder text and clears the
   * picked flags. hasDate and hasTime then report false until new picks.
   */
  public final void setRequestArrivalDateTime(boolean requestArrival)
  {
    arrival = requestArrival;
    if (dateText != null) {
      dateSelected = false;
      timeSelected = false;
      if (requestArrival)
      {
        dateText.setText("Arrival Date");
        timeText.setText("Arrival Time");
      }
      else
      {
        dateText.setText("Departure Date");
        timeText.setText("Departure Time");
      }
    }
  }

  /**
   * Each constructor ends by calling init, so the child views are bound whichever one is used.
   */
  public FlightTimeView(Context paramContext)
  {
    super(paramContext);
    init();
  }

  public FlightTimeView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init();
  }

  public FlightTimeView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    init();
  }
}
