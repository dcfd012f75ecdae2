/*
 * Opens a DatePickerFragment when a DateInputView is tapped. The view's max and min set the
 * fragment's bounds, its value sets the title, and the earlier pick, or else the minimum, sets the
 * starting date. The fragment reports back through a DatePickedListener, which reaches the view
 * through this listener.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import android.view.View;

import java.util.Calendar;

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
        dialog.setMaxDate(DateInputView.parseDate(dateInput.max));
        Calendar minCalendar = DateInputView.parseDate(dateInput.min);
        dialog.setMinDate(minCalendar);
        dialog.title = dateInput.value;
        dialog.listener = new DatePickedListener(this);
        if (dateInput.selectedDate != null) {
            dialog.selectedDate = dateInput.selectedDate;
        } else {
            // With no earlier pick and no min, the fragment gets null as its starting date.
            dialog.selectedDate = minCalendar;
        }
        dialog.show(((FragmentActivity) dateInput.getContext()).getSupportFragmentManager(), "choose_date_dialog");
    }
}
