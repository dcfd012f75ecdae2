/*
 * Writes the picked date into the row's date view in the long pattern that DateTimeRow parses
 * back, marks the date chosen and notifies the row's listener.
 */
package app.core;

import java.util.Calendar;

final class DateListener implements DatePickerFragment.DateSelectionListener {
    private DateTimeRow owner;

    DateListener(DateTimeRow owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSelected(Calendar calendar) {
        String formatted = CommonUtils.formatDateWithPattern(calendar.getTime(), "EEEE, MMMM dd, yyyy");
        this.owner.dateView.setText(formatted);
        this.owner.dateChosen = true;
        if (this.owner.listener != null) {
            this.owner.listener.onDateTimeChanged();
        }

    }
}
