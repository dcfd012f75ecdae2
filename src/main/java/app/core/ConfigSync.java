package app.core;

import retrofit2.Callback;

import android.app.Activity;

public final class ConfigSync {
    // Outstanding downloads; the sync finishes once this drops back to zero. Its callbacks come on other
    // threads (the downloads, the intro image writers), so the count changes only under a lock on this sync.
    public int pendingRequests = 0;
    /**
     * Set by ConfigSyncRunnable when it starts and never cleared there, so a ConfigSync finishes
     * at most once.
     */
    boolean syncing = false;
    boolean showProfiles = false;
    String errorMessage;

    public Activity activity;

    public final Callback<ConfigurationResponse> callback = new ConfigSyncCallback(this);

    public ConfigSync(Activity activity) {
        this.activity = activity;
        this.showProfiles = false;
    }
}
