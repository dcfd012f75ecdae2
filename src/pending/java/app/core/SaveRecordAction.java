/*
 * Does the save that ConfirmSaveListener prepares. It runs at once when the database is open;
 * otherwise it is left in the session's searchCriteria slot. It builds a PaxDict from the form
 * and, when editing, keeps the session's selected passengers in step. It writes the record and the
 * new record count. For edits it then expires or clears form state read through StateHolder, and
 * finally dismisses the dialog and finishes the activity.
 */
package app.core;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

final class SaveRecordAction implements ActionListener3 {
    private PassportEntryActivity activity;
    private DialogInterface dialog;
    SaveRecordAction(PassportEntryActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onAction() {
        PassportEntryActivity activity = this.activity;
        PaxDict paxRecord = activity.buildPassportRecord();
        // isNew is true for action "Add" and tells PassportDatabase.save whether to insert.
        boolean isNew = activity.action.equalsIgnoreCase("Add");
        if (!isNew) {
            if (activity.paxRecord != null)
                paxRecord.id = activity.paxRecord.id;

            if(BookingSession.instance == null)
                BookingSession.instance = new BookingSession(BookingSession.context);
            BookingSession session = BookingSession.instance;
            PaxDict oldRecord = activity.paxRecord;
            if (session.selectedPaxArray == null)
                session.selectedPaxArray = new ArrayList<>();
            // Replace the old record in the current selection with the edited one
            if (session.selectedPaxArray.contains(oldRecord)) {
                if(BookingSession.instance == null)
                    BookingSession.instance = new BookingSession(BookingSession.context);
                BookingSession current = BookingSession.instance;
                if (current.selectedPaxArray == null)
                    current.selectedPaxArray = new ArrayList<>();
                if (current.selectedPaxArray.contains(oldRecord))
                    current.selectedPaxArray.remove(oldRecord);

                // The edited record goes back into the selection only when its citizen country is
                // unchanged, so changing the country drops it from the selection. Membership is
                // tested with List.contains and so with PaxDict equals.
                if (activity.paxRecord != null && activity.paxRecord.citizenCountry.equalsIgnoreCase(paxRecord.citizenCountry)) {
                    if(BookingSession.instance == null)
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    BookingSession latest = BookingSession.instance;
                    if (latest.selectedPaxArray == null)
                        latest.selectedPaxArray = new ArrayList<>();
                    if (!latest.selectedPaxArray.contains(paxRecord))
                        latest.selectedPaxArray.add(paxRecord);
                }
            }
        }
        PassportDatabase.save(paxRecord, PassportStore.database, isNew);
        // The stored count is refreshed from the database after every save.
        PreferenceStore.setCount(PassportDatabase.count(PassportStore.database));
        if (!activity.action.equalsIgnoreCase("Add")) {
            StateHolder state = new StateHolder();
            ActionListener cb = state.callbacks;
            // The label is read as comma-separated parts: state name, date and, for receipt
            // states, a timeout. With no label the state stays form_none.
            String value = cb.getLabel();
            String state2 = "form_none";
            if (value != null) {
                String[] components = value.split(",");
                state2 = components[0];
                Date stateDate = CommonUtils.parseDate(components[1]);
                if (stateDate != null) {
                    Date now = Calendar.getInstance().getTime();
                    // diff is the elapsed time in seconds. For example, 200 hours gives 720000
                    // seconds and 200 hours, which is not under 168, so form_prepared becomes
                    // form_none.
                    float diff = (now.getTime() - stateDate.getTime()) / 1000.0f;
                    if (state2.equalsIgnoreCase("form_prepared")) {
                        float hours = diff / 3600.0f;
                        if ((int) hours < 168)
                            state2 = "form_prepared";
                        else
                            state2 = "form_none";
                    } else if (state2.startsWith("form_receipt")) {
                        // A receipt state expires when the elapsed seconds exceed the parsed third
                        // part. Without a third part it keeps its name.
                        if (components.length > 2) {
                            String timeoutString = components[2];
                            if (timeoutString != null && diff > CommonUtils.parseDuration(timeoutString))
                                state2 = "form_none";
                        }
                    } else
                        state2 = "form_none";
                } else
                    state2 = "form_none";
            }

            // form_none calls onClear. That covers a missing label, a date that does not parse, an
            // unknown state name and an expired state.
            if (state2.equalsIgnoreCase("form_none"))
                cb.onClear();

            // A form that is still prepared has its custom receipt preferences cleared when the
            // stored receipt contains the edited record by id.
            if (state2 != null && state2.equalsIgnoreCase("form_prepared")) {
                ReceiptState receiptState = PassportStore.getReceipt();
                if (receiptState != null && receiptState.selectedPaxArray != null && !receiptState.selectedPaxArray.isEmpty()) {
                    for (PaxDict pax : receiptState.selectedPaxArray) {
                        if (activity.paxRecord != null && pax != null && CommonUtils.equalsLong(pax.id, activity.paxRecord.id)) {
                            PassportStore.clearCustomReceiptPreferences();
                            break;
                        }
                    }
                }
            }
        }
        // Dismissing and finishing come last, after the save and the state handling.
        dialog.dismiss();
        activity.finish();
    }
}
