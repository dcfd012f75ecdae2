/*
 * After a reminder is saved, refreshes the owning listener's reminder form text with the current
 * reminder text, skipping when the form is null.
 */
package app.core;

final class ReminderCallback implements ReminderFormView.ReminderListener {
    private OptionClickListener owner;

    ReminderCallback(OptionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onReminderSaved() {
        if (this.owner.reminderForm != null) {
            ReminderFormView reminderForm = this.owner.reminderForm;
            reminderForm.reminderText.setText(ReminderFormView.getReminderText(reminderForm.getContext()));
        }

    }
}
