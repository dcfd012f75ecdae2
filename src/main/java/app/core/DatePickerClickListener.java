package app.core;

import androidx.fragment.app.FragmentActivity;

import android.view.View;

import java.util.Calendar;

/**
 * Opens the picker with the view's bounds. The initial selection is the previous pick, else min,
 * which may be null.
 */
final class DatePickerClickListener implements View.OnClickListener {
    final DateInputView dateInput;

    DatePickerClickListener(DateInputView view) {
        this.dateInput = view;
    }

    @Override
    public final void onClick(View view) {
        DateInputView dateInput = this.dateInput;
        // The view's context must be a FragmentActivity, or the cast throws.
        CommonUtils.hideKeyboard((FragmentActivity) dateInput.getContext());
        DatePickerFragment dialog = new DatePickerFragment();
        DateInputView dateInput2 = this.dateInput;
        dialog.setMaxDate(DateInputView.parseDate(dateInput2.max));
        dateInput2 = this.dateInput;
        Calendar minCalendar = DateInputView.parseDate(dateInput2.min);
        dialog.setMinDate(minCalendar);
        dateInput2 = this.dateInput;
        dialog.title = dateInput2.value;
        dialog.listener = new DatePickedListener(this);
        dateInput2 = this.dateInput;
        if (dateInput2.selectedDate != null) {
            dateInput2 = this.dateInput;
            dialog.selectedDate = dateInput2.selectedDate;
        } else {
            dialog.selectedDate = minCalendar;
        }
        dateInput2 = this.dateInput;
        dialog.show(((FragmentActivity) dateInput2.getContext()).getSupportFragmentManager(), "choose_date_dialog");
    }
}
