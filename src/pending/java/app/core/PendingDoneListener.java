/*
 * Lowers sync.pendingRequests by one when an intro-screen image is already cached or its download
 * callback signals it, posting ConfigSyncTask to the main thread if that leaves none pending and
 * no load running.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

final class PendingDoneListener implements Refreshable {
    private ConfigCallback owner;

    PendingDoneListener(ConfigCallback callback) {
        this.owner = callback;
    }

    @Override public final void refresh() {
        owner.sync.pendingRequests--;
        ConfigSync sync = owner.sync;
        if (sync.pendingRequests == 0 && !sync.loading) {
            new Handler(Looper.getMainLooper()).post(new ConfigSyncTask(sync));
        }
    }
}
