/*
 * Ends one counted intro screen load, called at once when a cached image decodes or later through
 * the intro download callback; it lowers the pending count and posts ConfigSyncRunnable at zero.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

final class IntroCallback implements Callback2 {
    private ConfigSyncCallback callback;

    IntroCallback(ConfigSyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void call() {
        synchronized (this.callback.sync) {
            this.callback.sync.pendingRequests--;
            if (this.callback.sync.pendingRequests == 0 && !this.callback.sync.syncing) {
                (new Handler(Looper.getMainLooper())).post(new ConfigSyncRunnable(this.callback.sync));
            }
        }

    }
}
