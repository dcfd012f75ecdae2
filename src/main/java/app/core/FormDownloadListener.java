/*
 * Ends one counted form template download started by ConfigSyncCallback: either outcome lowers the
 * shared pending count under the sync lock and posts ConfigSyncRunnable to the main thread when it
 * reaches zero while syncing is false.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

final class FormDownloadListener implements DownloadListener {
    private ConfigSyncCallback callback;

    FormDownloadListener(ConfigSyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        synchronized (this.callback.sync) {
            this.callback.sync.pendingRequests--;
            if (this.callback.sync.pendingRequests == 0 && !this.callback.sync.syncing) {
                (new Handler(Looper.getMainLooper())).post(new ConfigSyncRunnable(this.callback.sync));
            }
        }

    }

    @Override
    public final void onError(String error) {
        // The error is stored before the lock is taken, and a later failure overwrites an earlier
        // one; ConfigSyncRunnable reports the last value.
        this.callback.sync.errorMessage = error;
        synchronized (this.callback.sync) {
            this.callback.sync.pendingRequests--;
            if (this.callback.sync.pendingRequests == 0 && !this.callback.sync.syncing) {
                (new Handler(Looper.getMainLooper())).post(new ConfigSyncRunnable(this.callback.sync));
            }
        }

    }
}
