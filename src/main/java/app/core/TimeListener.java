/*
 * Turns the hour and minute chosen in the time dialog into text in the row's timePattern, marks
 * the time chosen and notifies the row's listener.
 */
package app.core;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

final class TimeListener implements TimePickerDialog.OnTimeSetListener {
    private DateTimeRow owner;

    TimeListener(DateTimeRow owner) {
        this.owner = owner;
    }

    @Override
    public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        // Starts from now and overwrites only hour and minute; for example, 14 and 5 give "14:05"
        // under a pattern like "HH:mm".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        String formatted = CommonUtils.formatDateWithPattern(calendar.getTime(), this.owner.timePattern);
        this.owner.timeView.setText(formatted);
        this.owner.timeChosen = true;
        if (this.owner.listener != null) {
            this.owner.listener.onDateTimeChanged();
        }

    }
}
