package app.core;

import android.view.View;

/**
 * SubmitClickListener - Final class for submit button click handling
 * This final class triggers the form submission process through ReminderView
 */
final class SubmitClickListener implements View.OnClickListener {
    private ReminderView reminderView;

    SubmitClickListener(ReminderView reminderView) {
        this.reminderView = reminderView;
    }

    @Override
    public final void onClick(View v) {
        // Reads activity, formData and locationHelper at click time, so values from the latest
        // setData call are used.
        ReminderView.checkLocationAndSubmit(this.reminderView.activity, this.reminderView.formData, this.reminderView.locationHelper);
    }
}
