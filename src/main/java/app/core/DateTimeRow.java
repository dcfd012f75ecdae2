/*
 * A compound view holding an airline input with a code badge, a time row and a date row. Tapping
 * the time row opens a TimePickerDialog and tapping the date row opens a DatePickerFragment. Their
 * results come back through TimeListener and DateListener, which write formatted text into
 * timeView and dateView, set the chosen flags and call the DateTimeListener given to setCallback.
 * The date and time rows start disabled and grey; AirlineTextWatcher, attached by
 * setAirlineLetter, toggles them with the airline text. getDateTimeString parses the two displayed
 * strings together and reformats them as one value.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;
import java.util.Date;

public final class DateTimeRow extends LinearLayout {
    /**
     * These fields are package-private so that AirlineTextWatcher, DateListener and TimeListener
     * can read and write them directly.
     */
    TextInputEditText airlineInput;
    TextView timeView;
    TextView dateView;
    DateTimeListener listener;
    FragmentActivity host;
    /**
     * This is the time part of the display pattern. TimeListener formats with it, and every parse
     * here appends it to the date pattern, so both sides must use the same value.
     */
    String timePattern;
    /**
     * Only the picker listeners set these flags, and setRequestArrivalDateTime clears them. The
     * isDateSelected and isTimeSelected checks require them, so placeholder text never counts as a
     * selection.
     */
    boolean dateChosen;
    boolean timeChosen;
    /**
     * Picks Arrival or Departure wording for picker titles and placeholders; defaults to arrival.
     */
    boolean arrivalMode;
    private TitledCircleView airlineBadge;
    private RelativeLayout timeRow;
    private RelativeLayout dateRow;
    /**
     * Created lazily by setAirlineLetter, so at most one watcher is ever attached to the input.
     */
    private AirlineTextWatcher airlineWatcher;

    /**
     * Each constructor resets the flags and then runs init, which inflates the layout and wires
     * the rows.
     */
    public DateTimeRow(Context context) {
        super(context);
        dateChosen = false;
        timeChosen = false;
        arrivalMode = true;
        init();
    }

    public DateTimeRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateChosen = false;
        timeChosen = false;
        arrivalMode = true;
        init();
    }

    public DateTimeRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dateChosen = false;
        timeChosen = false;
        arrivalMode = true;
        init();
    }

    private void init() {
        inflate(this.getContext(), R.layout.reminder_dialog_time, this);
        // In the layout editor only the inflated layout is shown. No views are looked up and no
        // handlers are attached, so the view fields stay null there.
        if (!isInEditMode()) {
            this.airlineBadge = this.findViewById(R.id.mdm_scm_location_titled_badge_id);
            this.airlineInput = this.findViewById(R.id.mdm_scm_reminder_airline_field);
            this.timeView = this.findViewById(R.id.mdm_scm_reminder_time_field);
            this.dateView = this.findViewById(R.id.mdm_scm_reminder_arrival_date_value_view);
            ImageView clockIcon = this.findViewById(R.id.mdm_scm_arrival_label_clock_image);
            ImageView calendarIcon = this.findViewById(R.id.mdm_scm_arrival_label_calendar_image);
            clockIcon.setImageDrawable(CommonUtils.getTintedIcon(R.drawable.mdm_scm_mvt_icons_clock, FormConfigUtil.getPrimaryColor()));
            calendarIcon.setImageDrawable(CommonUtils.getTintedIcon(R.drawable.mdm_scm_mvt_icons_calendar_arrival, FormConfigUtil.getPrimaryColor()));
            this.timeRow = this.findViewById(R.id.reminder_time_row_id);
            this.dateRow = this.findViewById(R.id.reminder_date_row_id);
            // The badge is hidden and the airline input disabled until setAirlineLetter receives a
            // code. The date and time rows start disabled.
            this.airlineBadge.setVisibility(INVISIBLE);
            this.airlineInput.setEnabled(false);
            this.setFieldsEnabled(false);
            this.airlineInput.clearFocus();
            this.timePattern = CommonUtils.getTimeFormatSuffix(this.getContext());
            // Captured so the anonymous click handlers below can reach this row's fields.
            DateTimeRow owner = this;
            this.airlineInput.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Brings back the cursor that a tap on either picker row hides.
                    owner.airlineInput.setCursorVisible(true);
                }
            });
            this.timeRow.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    owner.airlineInput.setCursorVisible(false);
                    CommonUtils.hideKeyboard(owner.host);
                    // Defaults to the current time, which stays in place when the displayed text
                    // cannot be parsed, for example while it still shows a placeholder.
                    Calendar calendar = Calendar.getInstance();

                    try {
                        // Joins the shown date and time and parses them with the combined pattern,
                        // so the dialog reopens at the previously picked hour and minute. Any
                        // parse exception is swallowed.
                        String d = owner.dateView.getText().toString().trim() + " " + owner.timeView.getText().toString().trim();
                        if (!d.isEmpty()) {
                            calendar.setTime(CommonUtils.parseDateWithPattern(d, "EEEE, MMMM dd, yyyy " + owner.timePattern));
                        }
                    } catch (Exception ignored) {
                        ignored.getMessage();
                    }

                    // The dialog follows the device's 12/24-hour setting, independently of
                    // timePattern.
                    boolean format24h = DateFormat.is24HourFormat(owner.getContext());
                    // The context must be a FragmentActivity, otherwise this cast throws.
                    View root = ((FragmentActivity) owner.getContext()).getLayoutInflater().inflate(R.layout.reminder_dialog_title, null);
                    TextView titleView = root.findViewById(R.id.title);
                    if (owner.arrivalMode) {
                        titleView.setText("Arrival Time");
                    } else {
                        titleView.setText("Departure Time");
                    }
                    // The DeviceDefault light alert theme is used from API 22 (LOLLIPOP_MR1) on;
                    // older devices get the AlertDialog theme constant instead.
                    int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ?
                            android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
                            : android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
                    // TimeListener receives the chosen hour and minute and writes them into
                    // timeView.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(owner.getContext(),
                            theme, new TimeListener(owner),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            format24h
                    );
                    timePickerDialog.setCustomTitle(root);
                    timePickerDialog.show();
                }
            });
            this.dateRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    owner.airlineInput.setCursorVisible(false);
                    CommonUtils.hideKeyboard(owner.host);
                    DatePickerFragment picker = new DatePickerFragment();
                    Calendar calendar = Calendar.getInstance();
                    // The selectable range runs from today to two days ahead. For example, a tap
                    // on day 10 of a month allows days 10 through 12.
                    Calendar calendarFuture = Calendar.getInstance();
                    calendarFuture.add(Calendar.DAY_OF_MONTH, 2);
                    picker.setMinDate(calendar);
                    picker.setMaxDate(calendarFuture);
                    if (owner.arrivalMode) {
                        owner.getContext();
                        picker.title = "Arrival Date";
                    } else {
                        owner.getContext();
                        picker.title = "Departure Date";
                    }
                    picker.listener = new DateListener(owner);
                    // Preselects the shown date, or today when the date view holds a placeholder
                    // or cannot be parsed.
                    Calendar selectedDate = Calendar.getInstance();
                    try {
                        String dateStr = owner.dateView.getText().toString().trim();
                        if (!dateStr.isEmpty()) {
                            Date d = CommonUtils.parseDateWithPattern(dateStr, "EEEE, MMMM dd, yyyy");
                            selectedDate.setTime(d);
                        }
                    } catch (Exception ignored) {
                        ignored.getMessage();
                    }
                    picker.selectedDate = selectedDate;
                    // Needs a FragmentActivity context for its support fragment manager.
                    FragmentManager fm = ((FragmentActivity) owner.getContext()).getSupportFragmentManager();
                    picker.show(fm, "select_arrival_date_dialog");
                }
            });
        }
    }

    /**
     * Switches both picker rows and their text views together and colours the text to match. It is
     * called from init and from AirlineTextWatcher.
     */
    public final void setFieldsEnabled(boolean enabled) {
        this.timeView.setEnabled(enabled);
        this.dateView.setEnabled(enabled);
        this.dateRow.setEnabled(enabled);
        this.timeRow.setEnabled(enabled);
        int color;
        if (enabled) {
            this.getResources();
            // opaque black
            color = 0xFF000000;
        } else {
            this.getResources();
            // opaque grey
            color = 0xFF8D8D8D;
        }
        this.dateView.setTextColor(color);
        this.timeView.setTextColor(color);
    }

    /**
     * A null airline or code only hides the badge and leaves the input as it was. The first call
     * with a code registers a single AirlineTextWatcher.
     */
    public final void setAirlineLetter(Airline airline) {
        if (airline == null || airline.airlineCode == null) {
            this.airlineBadge.setVisibility(INVISIBLE);
        } else {
            // Enabling the input lets the user type, and the watcher attached below then unlocks
            // or locks the date and time rows.
            this.airlineInput.setEnabled(true);
            if (this.airlineWatcher == null) {
                this.airlineWatcher = new AirlineTextWatcher(this);
                this.airlineInput.addTextChangedListener(this.airlineWatcher);
            }
            this.airlineBadge.setVisibility(VISIBLE);
            // Shows the code upper-cased, so "ab" becomes "AB".
            this.airlineBadge.setTitleText(airline.airlineCode.toUpperCase());
        }
    }

    /**
     * Parses the shown date and time with the display pattern and re-emits them as "yyyy-MM-dd
     * HH:mm" in 24-hour form, so a 2:30 PM pick ends in "14:30". It returns null when parsing
     * throws or yields null, for example while placeholders are shown.
     */
    public final String getDateTimeString() {
        try {
            String d = this.dateView.getText().toString().trim() + " " + this.timeView.getText().toString().trim();
            if (!d.isEmpty()) {
                Date dateTime = CommonUtils.parseDateWithPattern(d, "EEEE, MMMM dd, yyyy " + this.timePattern);
                if (dateTime != null) {
                    return CommonUtils.formatDateWithPattern(dateTime, "yyyy-MM-dd HH:mm");
                }
            }
        } catch (Exception ignored) {
            ignored.getMessage();
        }

        return null;
    }

    /**
     * Supplies the activity passed to hideKeyboard on each picker tap, and the listener that the
     * watcher and the picker callbacks notify.
     */
    public final void setCallback(FragmentActivity host, DateTimeListener listener) {
        this.listener = listener;
        this.host = host;
    }

    public final boolean isDateSelected() {
        // Requires both non-blank text and a picker selection, so placeholders written by
        // setRequestArrivalDateTime count as unselected.
        return dateView.getText().toString().trim().length() > 0 && this.dateChosen;
    }

    public final boolean isTimeSelected() {
        // Applies the same rule as isDateSelected, to the time view.
        return timeView.getText().toString().trim().length() > 0 && this.timeChosen;
    }

    /**
     * Switches between arrival and departure wording. Once the views exist, it also discards any
     * picked date and time by clearing the flags and writing placeholders; when dateView is null,
     * as in the layout editor, only the mode changes.
     */
    public final void setRequestArrivalDateTime(boolean requestArrivalDateTime) {
        this.arrivalMode = requestArrivalDateTime;
        if (this.dateView != null) {
            this.dateChosen = false;
            this.timeChosen = false;
            if (requestArrivalDateTime) {
                this.dateView.setText("Arrival Date");
                this.timeView.setText("Arrival Time");
            } else {
                this.dateView.setText("Departure Date");
                this.timeView.setText("Departure Time");
            }
        }
    }
}
