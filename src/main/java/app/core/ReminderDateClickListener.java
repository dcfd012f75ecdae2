package app.core;

import android.view.View;

/**
 * ReminderDateClickListener - Final class for reminder date picker button
 * This final class shows the reminder picker and updates the reminder label
 */
final class ReminderDateClickListener implements View.OnClickListener {
    final ReminderView reminderView;

    ReminderDateClickListener(ReminderView reminderView) {
        this.reminderView = reminderView;
    }

    @Override
    public final void onClick(View v) {
        // After each picked date the label is recomputed. It shows the no-reminder text unless the
        // stored date is still in the future.
        final ReminderDateClickListener listener = this;
        
        // Show reminder picker with change callback
        ReminderView.showReminderPicker(listener.reminderView.activity, new ReminderView.OnReminderChangedListener() {
            @Override
            public final void onReminderChanged() {
                // Update the reminder label text
                listener.reminderView.reminderLabel.setText(
                    ReminderView.getReminderText(listener.reminderView.getContext())
                );
            }
        });
    }
}
