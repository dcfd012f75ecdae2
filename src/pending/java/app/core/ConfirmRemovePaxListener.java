/*
 * Dialog button handler that deletes one passenger's passport and then refreshes the passenger
 * list.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Handler;

final class ConfirmRemovePaxListener implements DialogInterface.OnClickListener {

    private final PassportListActivity activity;

    private final PaxDict paxDict;

    ConfirmRemovePaxListener(final PassportListActivity owner, final PaxDict removePax) {
        activity = owner;
        paxDict = removePax;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int i) {

        PassportStore.removePassport(paxDict);
        // The refresh is posted rather than run inline, so it happens after the click callback
        // returns. The Handler binds to the current thread's looper, which is the UI thread for
        // dialog clicks.
        new Handler().post(new RefreshPaxListRunnable(activity));
    }


}
