/*
 * Click handler for a set_reminder option. Each click asks ReminderFormView to schedule a reminder
 * for the stored activity, passing a ReminderCallback that refreshes the form's text.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    /**
     * This is null when SelectionView received a view that is not a ReminderFormView;
     * ReminderCallback checks for that.
     */
    final ReminderFormView reminderForm;
    private FragmentActivity activity;
    private SelectionView selectionView;

    OptionClickListener(SelectionView selectionView, FragmentActivity activity, ReminderFormView reminderForm) {
        this.selectionView = selectionView;
        this.activity = activity;
        this.reminderForm = reminderForm;
    }

    @Override
    public final void onClick(View view) {
        ReminderFormView.scheduleReminder(this.activity, new ReminderCallback(this));
    }
}
