/*
 * Shows a dialog where the user picks a day from a bounded list and a 24-hour time, then hands the
 * chosen Calendar to the DateCallback. onCreate switches the process default time zone to the
 * airport's zone. It builds one entry per day from minDate up to maxDate, with labels and a
 * preselected index taken from the session's reminder date. onCreateView wires a NumberPicker over
 * those days and a TimePicker, and every change in either goes through refreshPickers.
 * refreshPickers pulls selectedDate back inside the exclusive (minDate, maxDate) range and copies
 * its parts into the year to minute fields that the listeners read. minDate, maxDate and listener
 * are package fields the caller fills in.
 */
package app.core;

import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;

public final class DateTimePickerDialog extends DialogFragment {
    /**
     * Parts of selectedDate, rewritten each time refreshPickers runs; the time listener rebuilds a
     * date from year, month and dayOfMonth, and the day listener reuses hourOfDay and minute.
     */
    private int year = 0;
    private int month = 0;
    private int dayOfMonth = 0;
    private int hourOfDay = 0;
    private int minute = 0;
    /**
     * Receives the final Calendar when Done is tapped; Cancel never calls it.
     */
    DateCallback listener;
    /**
     * Exclusive lower bound: isInRange rejects a date equal to it, and onCreate starts the day
     * list from it, or from now when it is null.
     */
    Calendar minDate;
    /**
     * Exclusive upper bound; the day list stops at the last midnight before it, and clampDate
     * pulls a late date to one minute before it.
     */
    Calendar maxDate;
    private NumberPicker datePicker;
    private TimeZone defaultTimeZone;
    /**
     * One Calendar per selectable day, index-aligned with dateLabels and with the date picker's
     * values 0 to size-1.
     */
    private List<Calendar> dates = new ArrayList<>();
    private final List<String> dateLabels = new ArrayList<>();
    /**
     * Index of the day matching the reminder date, applied to the date picker in onCreateView.
     */
    private int value = 0;
    /**
     * Working value; each picker listener replaces it and then calls refreshPickers, and Done
     * passes it on.
     */
    Calendar selectedDate;
    private TextView dateLabel;
    private TimePicker timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The airport's time zone is used while the dialog is alive; restored in onDestroy
        defaultTimeZone = TimeZone.getDefault();
        TimeZone tz = ReminderFormView.getAirportTimeZone();
        if (tz != null) {
            TimeZone.setDefault(tz);
        }
        // AppSession.instance is created lazily from the static context wherever it is read, so
        // each read is preceded by this null check.
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // A saved reminder date decides which day starts selected; without one, value stays 0, the
        // first day.
        Date reminderDate = AppSession.instance.reminderDate;
        Calendar selected = null;
        if (reminderDate != null) {
            selected = Calendar.getInstance();
            selected.setTime(reminderDate);
        }
        List<Calendar> calendars = new ArrayList<>();
        int i = 0;
        // The walk starts at minDate's exact time, or at the current time when minDate is null.
        Calendar calendar = Calendar.getInstance();
        if (this.minDate != null) {
            calendar.setTime(this.minDate.getTime());
        }
        // Example: minDate day 1 at 14:30 and maxDate day 3 at 10:00 give three entries, day 1
        // 14:30, day 2 00:00 and day 3 00:00. A null maxDate makes before return false, so the
        // list stays empty.
        while (calendar.before(this.maxDate)) {
            // A copy is stored because calendar itself keeps moving forward.
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(calendar.getTime());
            calendars.add(calendar2);
            // The whole date is compared: year and day of the year.
            if (DateUtils.isSameDay(calendar, Calendar.getInstance())) {
                dateLabels.add(getString(R.string.today));
            } else {
                dateLabels.add(CommonUtils.formatDateWithPattern(calendar.getTime(), "EEE dd MMM"));
            }
            // The preselected index is the day whose date matches the reminder. It
            // stays 0 if none matches.
            if (selected != null && DateUtils.isSameDay(selected, calendar)) {
                value = i;
            }
            i++;
            // Hour and minute are reset after the day step so later entries sit at midnight;
            // seconds and milliseconds carry over from the start time.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
        }
        dates = calendars;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Restores the zone captured in onCreate; TimeZone.setDefault is process-wide, so without
        // this the airport zone would stay in effect for the rest of the app.
        TimeZone.setDefault(defaultTimeZone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        int color;
        LocaleUtils.applyLanguage();
        // requestFeature has to run before the dialog's content is set.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Inflated without a parent; the dialog uses this view as its content once it is returned.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.date_time_picker_view, (ViewGroup) null, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        datePicker = view.findViewById(R.id.date_picker);
        // Header strip, tinted with the same colour chosen below for Done and Cancel.
        final LinearLayout linearLayout = view.findViewById(2131297546);
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // A non-empty contactEmail is parsed as a colour string; otherwise the sure_blue resource
        // is read, through ContextCompat on API 23 and later and through Resources.getColor before
        // that. The same choice is repeated for Done and Cancel.
        if (CommonUtils.isNotEmpty(AppSession.instance.contactEmail)) {
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            color = Color.parseColor(AppSession.instance.contactEmail);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = ContextCompat.getColor(AppSession.context, R.color.sure_blue);
        } else {
            color = AppSession.context.getResources().getColor(R.color.sure_blue);
        }
        linearLayout.setBackgroundColor(color);
        timePicker = view.findViewById(R.id.time_picker);
        dateLabel = view.findViewById(R.id.date_label);
        final TextView airportLabel = view.findViewById(R.id.airport_label);
        // Runs before the pickers are configured. When selectedDate is still null, this sets it
        // to now plus one hour, clamped into range.
        refreshPickers();
        // After 200 ms the picker's rows switch from the formatter's text to dateLabels, which
        // show the today string for the current day; NumberPicker only uses the formatter while no
        // displayed values are set.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                datePicker.setDisplayedValues(dateLabels.toArray(new String[dateLabels.size() - 1]));
            }
        }, 200);
        // FOCUS_BLOCK_DESCENDANTS stops the picker's text field from taking focus.
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        datePicker.setMinValue(0);
        datePicker.setWrapSelectorWheel(false);
        // Indices 0 to dates.size()-1 map one-to-one onto dates.
        datePicker.setMaxValue(dates.size() - 1);
        // Formats each index's day with the year included.
        datePicker.setFormatter(new NumberPicker.Formatter() {
            @Override public String format(int i) {
                return CommonUtils.formatDateWithPattern(dates.get(i).getTime(), "EEE dd MMM, yyyy");
            }
        });
        datePicker.setValue(value);
        // A newly chosen day keeps the current hourOfDay and minute, and refreshPickers then pulls
        // the result back into range. Example: with minDate at 14:30, choosing that first day
        // while 09:00 is set gives 09:00, which is clamped to 14:31.
        datePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar landingTime = Calendar.getInstance();
                landingTime.setTime(dates.get(picker.getValue()).getTime());
                landingTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                landingTime.set(Calendar.MINUTE, minute);
                selectedDate = landingTime;
                refreshPickers();
            }
        });
        // The time picker starts at the fields refreshPickers just set; setHour and setMinute
        // exist from API 23, and the older setters are used below that.
        timePicker.setIs24HourView(Boolean.TRUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hourOfDay);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hourOfDay);
            timePicker.setCurrentMinute(minute);
        }
        // The date part comes from the stored year, month and dayOfMonth, so a time change keeps
        // the chosen day unless refreshPickers has to clamp it.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override public void onTimeChanged(TimePicker picker, int newHour, int newMinute) {
                Calendar landingTime = Calendar.getInstance();
                landingTime.set(Calendar.YEAR, year);
                landingTime.set(Calendar.MONTH, month);
                landingTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                landingTime.set(Calendar.HOUR_OF_DAY, newHour);
                landingTime.set(Calendar.MINUTE, newMinute);
                selectedDate = landingTime;
                refreshPickers();
            }
        });
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // The airport's city fills the label; with no airport in the session the layout's own text
        // stays.
        Airport airportDict = AppSession.instance.airportDict;
        if (airportDict != null) {
            airportLabel.setText(getString(R.string.terminal_five_selected, airportDict.city));
        }
        TextView done = view.findViewById(2131297113);
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        if (CommonUtils.isNotEmpty(AppSession.instance.contactEmail)) {
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            color = Color.parseColor(AppSession.instance.contactEmail);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = ContextCompat.getColor(AppSession.context, R.color.sure_blue);
        } else {
            color = AppSession.context.getResources().getColor(R.color.sure_blue);
        }
        done.setTextColor(color);
        // Seconds are zeroed before the Calendar is handed to listener, then the dialog closes.
        done.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // selectedDate is non-null here, because refreshPickers has
                // already run.
                selectedDate.set(Calendar.SECOND, 0);
                listener.onDateSet(selectedDate);
                dismiss();
            }
        });
        TextView cancel = view.findViewById(com.google.firebase.inappmessaging.display.R.id.cancel_action);
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        if (CommonUtils.isNotEmpty(AppSession.instance.contactEmail)) {
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            color = Color.parseColor(AppSession.instance.contactEmail);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = ContextCompat.getColor(AppSession.context, R.color.sure_blue);
        } else {
            color = AppSession.context.getResources().getColor(R.color.sure_blue);
        }
        cancel.setTextColor(color);
        // Cancel closes the dialog without calling listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Both bounds are exclusive and null counts as out of range. Example: minDate 10:00 and
     * maxDate 18:00 accept 10:01 but reject 10:00 and 18:00.
     */
    private boolean isInRange(Calendar calendar) {
        return calendar != null && calendar.after(minDate) && calendar.before(maxDate);
    }

    /**
     * Picks a replacement for an out-of-range date: null becomes now plus one hour, a date before
     * minDate becomes minDate plus one minute, and other dates become maxDate minus one minute.
     * Example: range 10:00 to 18:00 maps 09:30 to 10:01 and 19:00 to 17:59.
     */
    private Calendar clampDate(Calendar calendar) {
        if (calendar != null) {
            if (calendar.before(minDate)) {
                Calendar clamped = (Calendar) minDate.clone();
                clamped.add(Calendar.MINUTE, 1);
                return clamped;
            }
            Calendar clamped2 = (Calendar) maxDate.clone();
            clamped2.add(Calendar.MINUTE, -1);
            return clamped2;
        }
        Calendar clamped3 = Calendar.getInstance();
        clamped3.add(Calendar.HOUR, 1);
        return clamped3;
    }

    /**
     * Central update after any change. A null or out-of-range selectedDate is replaced by
     * clampDate and both pickers are moved to it; an in-range one only has its parts copied into
     * the fields. The summary label is rewritten either way.
     */
    private void refreshPickers() {
        if (!isInRange(selectedDate)) {
            Calendar clampedDate = clampDate(selectedDate);
            selectedDate = clampedDate;
            this.year = clampedDate.get(Calendar.YEAR);
            this.month = selectedDate.get(Calendar.MONTH);
            this.dayOfMonth = selectedDate.get(Calendar.DAY_OF_MONTH);
            this.hourOfDay = selectedDate.get(Calendar.HOUR_OF_DAY);
            this.minute = selectedDate.get(Calendar.MINUTE);
            // Linear search for the day entry sharing the clamped date; if none matches, the date
            // picker keeps its current index.
            int i = 0;
            while (true) {
                if (i >= this.dates.size()) {
                    break;
                } else if (DateUtils.isSameDay(this.dates.get(i), this.selectedDate)) {
                    this.datePicker.setValue(i);
                    break;
                } else {
                    i++;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.timePicker.setHour(this.hourOfDay);
                this.timePicker.setMinute(this.minute);
            } else {
                this.timePicker.setCurrentHour(this.hourOfDay);
                this.timePicker.setCurrentMinute(this.minute);
            }
        } else {
            this.year = this.selectedDate.get(Calendar.YEAR);
            this.month = this.selectedDate.get(Calendar.MONTH);
            this.dayOfMonth = this.selectedDate.get(Calendar.DAY_OF_MONTH);
            this.hourOfDay = this.selectedDate.get(Calendar.HOUR_OF_DAY);
            this.minute = this.selectedDate.get(Calendar.MINUTE);
        }
        Calendar calendar = this.selectedDate;
        if (calendar != null) {
            this.dateLabel.setText(CommonUtils.formatDateForDisplay(calendar.getTime(), getContext()));
        }
    }
}
