/*
 * Completion listener for one form template download started by ConfigCallback. Success and error
 * each lower sync.pendingRequests by one, and an error also records its message. Whichever call
 * leaves the count at zero while no load is running posts ConfigSyncTask on the main thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

final class ConfigErrorListener implements TripListener {
    private ConfigCallback owner;

    ConfigErrorListener(ConfigCallback callback) {
        this.owner = callback;
    }

    @Override public final void onComplete() {
        owner.sync.pendingRequests--;
        ConfigSync sync = owner.sync;
        if (sync.pendingRequests == 0 && !sync.loading) {
            new Handler(Looper.getMainLooper()).post(new ConfigSyncTask(sync));
        }
    }

    @Override public final void onError(String ex) {
        owner.sync.errorMessage = ex;
        owner.sync.pendingRequests--;
        ConfigSync sync = owner.sync;
        if (sync.pendingRequests == 0 && !sync.loading) {
            new Handler(Looper.getMainLooper()).post(new ConfigSyncTask(sync));
        }
    }
}
