/*
 * Dialog button listener that deletes the held passenger from the database and then posts a
 * PaxListRefreshTask, so the owning activity's list is rebuilt after the click returns.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Handler;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private PaxSelectionActivity owner;
    private PassportData item;

    DeleteConfirmListener(PaxSelectionActivity owner, PassportData passport) {
        this.owner = owner;
        this.item = passport;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DatabaseManager2.removePassenger(item);
        new Handler().post(new PaxListRefreshTask(owner));
    }
}
