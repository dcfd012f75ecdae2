/*
 * Base activity that keeps the screen immersive and closes itself when a finish broadcast arrives.
 * In onResume it hides the system bars and registers one receiver for every action in
 * getBroadcastActions. In onPause it unregisters that receiver, so broadcasts reach the activity
 * only while it is in the foreground. Incoming actions go to performBroadcast, which subclasses
 * can extend.
 */
package com.ralnevio.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import java.util.HashSet;
import java.util.Set;

import androidx.appcompat.app.AppCompatActivity;

public abstract class CommonBaseActivity extends AppCompatActivity {
    public static final String FINISH = "finishActivity";
    public LocalizationCallbacks localizationCallback;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null)
                return;
            performBroadcast(intent);
        }
    };

    /**
     * Subclasses overriding this should call super so FINISH still closes the activity; any
     * unmatched action falls through the switch and is ignored.
     */
    public void performBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action == null || action.isEmpty()) {
            return;
        }
        switch (action) {
            case FINISH:
                // Unregistering here means the later unregister in onPause hits an already removed
                // receiver.
                unregisterReceiver(broadcastReceiver);
                CommonBaseActivity.this.finish();
                break;
        }
    }

    /**
     * A new set is built on each call and read once per onResume; overrides should keep FINISH in
     * their set.
     */
    public Set<String> getBroadcastActions() {
        return new HashSet<String>() {{
            add(FINISH);
        }};
    }

    @Override
    public void onResume() {
        super.onResume();
        hideNavBarAndStatusBar();
        IntentFilter intentFilter = new IntentFilter();
        for (String action : getBroadcastActions()) {
            intentFilter.addAction(action);
        }
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideNavBarAndStatusBar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Absorbs the exception raised when FINISH has already unregistered the receiver.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            // do nothing
        }
    }

    protected void hideNavBarAndStatusBar() {
        final Window window = this.getWindow();
        final View decorView = window.getDecorView();
        if (decorView == null) return;

        // With sticky immersive mode a swipe shows the bars only briefly, and the layout flags
        // keep content sized as if the bars were hidden.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localizationCallback = null;
    }

    protected boolean isDeviceRotationEnabled() {
        // A missing setting falls back to 0, which counts as rotation disabled.
        return Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
