/*
 * Unlock screen for the database: the drawn pattern is turned into a passkey by
 * CommonUtils.encodeHashedBase64 and used to open the database through DatabaseManager2. A correct
 * pattern clears the pending flow callback and closes the screen. A wrong one shows an error,
 * marks the pattern wrong, schedules it to be cleared and counts the failure, leading to
 * ResetDataActivity on the third wrong pattern. The left button and back both open the first
 * activity without unlocking, and the right button opens the reset screen directly.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.List;

public final class PatternLockActivity extends PatternActivity implements PatternView.PatternListener {
    private int count = 0;
    private static final String NUM_FAILED_ATTEMPTS_SAVED_INSTANCE_STATE_KEY = "num_failed_attempts";
    /**
     * Saved across recreation; the reset threshold uses this count of earlier wrong patterns.
     */
    private int mNumFailedAttempts = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.titleView.setText(R.string.enter_your_passkey_to_unlock);
        this.patternView.setInStealthMode(false);
        this.patternView.setOnPatternListener(this);
        this.leftButton.setText(R.string.setting_button);
        final PatternLockActivity activity = this;
        this.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CommonUtils.loadGbFlagAgain();
                TravelUtils.openFirstActivity(activity);
            }
        });
        this.rightButton.setText(R.string.reset_all_sensitive_data_and_databases);
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CommonUtils.loadGbFlagAgain();
                // finish() makes the reset screen replace this one rather than sit above it.
                activity.startActivity(new Intent(activity, ResetDataActivity.class));
                activity.finish();
            }
        });
        CommonUtils.announceForAccessibility(this.titleView, this.titleView.getText());
        // A fresh start begins with no failures, while a recreated activity reads back the value
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            this.mNumFailedAttempts = 0;
        } else {
            this.mNumFailedAttempts = savedInstanceState.getInt(NUM_FAILED_ATTEMPTS_SAVED_INSTANCE_STATE_KEY);
        }
        this.rightButton.setTextColor(FormConfigUtil.getSecondaryColor());
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(NUM_FAILED_ATTEMPTS_SAVED_INSTANCE_STATE_KEY, this.mNumFailedAttempts);
    }

    @Override
    public final void onPatternDetected() {
        // Starting or detecting a new pattern cancels any clear scheduled after a wrong one, so
        // the scheduled clear cannot remove the new input.
        cancelClear();
        this.patternView.setDisplayMode(PatternView.DisplayMode.Correct);
    }

    @Override
    public final void onPatternCompleted(List<PatternView.Point2> pattern) {
        // mNumFailedAttempts counts earlier wrong patterns, so the third wrong pattern triggers the reset.
        // mNumFailedAttempts is not incremented on that attempt.
        this.count++;
        String passkey = CommonUtils.encodeHashedBase64(pattern);
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        if (AppSession.dataStore == null) {
            AppSession.dataStore = new DatabaseManager2();
        }
        // A true result means the passkey opened the database; the screen then finishes and no
        // failure is counted.
        boolean result = DatabaseManager2.openDatabase(passkey);
        if (result) {
            CommonUtils.loadGbFlagAgain();
            FlowNavigator.clearPendingCallback();
            finish();
            return;
        }
        this.titleView.setText(R.string.wrong_password_saved_encrypted_data_see_database_location);
        this.patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
        scheduleClear();
        CommonUtils.announceForAccessibility(this.titleView, this.titleView.getText());
        CommonUtils.loadGbFlagAgain();
        // finish() removes the lock screen, so going back from the reset screen does not return
        // here.
        if (this.mNumFailedAttempts >= 2) {
            startActivity(new Intent(this, ResetDataActivity.class));
            finish();
            return;
        }
        this.mNumFailedAttempts++;
    }

    @Override
    public final void onPatternStarted() {
        cancelClear();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        if (AppSession.dataStore == null) {
            AppSession.dataStore = new DatabaseManager2();
        }
        if (AppSession.dataStore != null) {
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            if (AppSession.dataStore == null) {
                AppSession.dataStore = new DatabaseManager2();
            }
            // If the database is already open when the screen resumes, the lock screen closes
            // without asking for a pattern.
            if (DatabaseManager2.database != null) {
                finish();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back is overridden so it never just closes this screen; it opens the first activity
        // instead.
        CommonUtils.loadGbFlagAgain();
        TravelUtils.openFirstActivity(this);
    }
}
