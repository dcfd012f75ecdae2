/*
 * Receives the date chosen in DatePickerFragment. It stores the date as the DateInputView's
 * selectedDate, shows it in the edit text in locale format, and then calls the view's
 * InputCallback if one is set.
 */
package app.core;

import java.util.Calendar;

final class DatePickedListener implements DatePickerFragment.DateSelectionListener {
    private DatePickerClickListener outer;

    DatePickedListener(DatePickerClickListener clickListener) {
        this.outer = clickListener;
    }

    @Override
    public final void onDateSelected(Calendar selectedDate) {
        this.outer.dateInput.selectedDate = selectedDate;
        String strDate = CommonUtils.formatLocaleDate(selectedDate.getTime());
        this.outer.dateInput.inputView.setText(strDate);
        if (this.outer.dateInput.callback != null) {
            this.outer.dateInput.callback.onInputDone();
        }
    }
}
