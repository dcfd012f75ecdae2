/*
 * These tests cover AuthActivity's PIN set-up and unlock, device-lock unlock, cancel, and the
 * reset screen's cancel, all under Robolectric. Before each test a host keystore is installed, any
 * open app database is dropped, and one notice is loaded. fromConditions reaches AuthActivity
 * through the intents the onboarding screens start, and open builds it directly for a mode. type
 * presses keypad buttons and drains the looper. database() reports whether an unlock has left an
 * open database in DatabaseManager, which is the main sign of success in these tests.
 */
package aero.sita.android.tam.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.widget.TextView;
import aero.sita.android.tam.data.AppDatabase;
import aero.sita.tam.eta.ui.onboarding.AppUseConditionActivity;
import aero.sita.tam.eta.ui.onboarding.WhatIsETAActivity;
import androidx.test.core.app.ApplicationProvider;
import app.core.AuthSettings;
import app.core.DatabaseManager;
import app.core.HostKeyStore;
import app.core.NoticeStore;
import app.core.PinSetupFragment;
import app.core.PinVerifyFragment;
import app.core.R;
import app.core.ResetAuthActivity;
import app.core.SecurityMethod;
import backend.TestBackend;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    /**
     * The array is indexed by digit value, so DIGITS[5] is R.id.btn_pin_5.
     */
    private static final int[] DIGITS = {R.id.btn_pin_0, R.id.btn_pin_1, R.id.btn_pin_2, R.id.btn_pin_3, R.id.btn_pin_4,
            R.id.btn_pin_5, R.id.btn_pin_6, R.id.btn_pin_7, R.id.btn_pin_8, R.id.btn_pin_9};

    /** The backend replacement runs before the Application reads its base address. */
    @BeforeClass
    public static void backend() {
        TestBackend.INSTANCE.getServer();
    }

    @Before
    public void deviceKeyStore() {
        // The keystore is installed first, then the database is closed, so every test begins with
        // no unlocked database.
        HostKeyStore.install();
        closeDatabase();
        // NoticeStore holds a single notice before any screen is built.
        NoticeStore.INSTANCE.parseNotices("[{\"id\":\"77\",\"version\":\"2\",\"en\":{\"title\":\"Conditions\",\"content\":\"Use it.\"}}]");
    }

    /** The PIN set-up as the start opens it: the conditions screen, once accepted, asks AuthActivity for a result. */
    private static AuthActivity fromConditions() {
        WhatIsETAActivity whatIs = Robolectric.setupActivity(WhatIsETAActivity.class);
        // Each primary button click only records the next intent; the following screen is built
        // from that recorded intent by hand.
        whatIs.findViewById(R.id.primaryButton).performClick();
        AppUseConditionActivity conditions = Robolectric.buildActivity(AppUseConditionActivity.class,
                shadowOf(whatIs).getNextStartedActivity()).setup().get();
        conditions.findViewById(R.id.primaryButton).performClick();
        // The conditions screen starts AuthActivity for a result. Building it from that exact
        // intent reproduces the extras the real flow passes.
        return Robolectric.buildActivity(AuthActivity.class, shadowOf(conditions).getNextStartedActivityForResult().intent).setup().get();
    }

    private static AuthActivity open(int mode) {
        Intent intent = AuthActivity.createIntent(ApplicationProvider.getApplicationContext(), mode);
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class, intent);
        return controller.setup().get();
    }

    private static void type(Activity activity, String pin) {
        // Any character that is not a digit gives an index outside 0..9 and throws.
        for (char digit : pin.toCharArray()) activity.findViewById(DIGITS[digit - '0']).performClick();
        // The looper is drained once after the last digit, so the PIN is checked before the test
        // reads the feedback text.
        ShadowLooper.idleMainLooper();
    }

    private static String feedback(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txt_pin_feedback)).getText().toString();
    }

    /** The app's database as the unlock left it, its file opened under the passphrase (SQLCipher refuses another). */
    private static AppDatabase database() {
        AppDatabase database = DatabaseManager.INSTANCE.getDatabaseHolder().getDatabase();
        // Returns null when no unlock has set a database. Otherwise the writable connection is
        // opened so the passphrase is actually applied.
        if (database != null) database.getOpenHelper().getWritableDatabase();
        return database;
    }

    /** A new session: the app's database is closed. */
    private static void closeDatabase() {
        AppDatabase database = DatabaseManager.INSTANCE.getDatabaseHolder().getDatabase();
        if (database != null) database.close();
        // The holder is cleared, so database() returns null until the next successful unlock sets
        // a new database.
        DatabaseManager.INSTANCE.getDatabaseHolder().setDatabase(null);
    }

    private static Object shown(AuthActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.auth_container);
    }

    @Test
    public void pinIsSetTwiceThenVerified() {
        AuthActivity setup = fromConditions();
        setup.findViewById(R.id.pass_code).performClick();
        assertTrue(shown(setup) instanceof PinSetupFragment);
        type(setup, "135790");
        // A second entry that differs gives the mismatch feedback.
        type(setup, "135791");
        assertEquals(setup.getString(R.string.pin_create_feedback_mismatch), feedback(setup));
        // The looper is moved two seconds forward so delayed work after the mismatch runs before
        // the next entry.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // One more matching entry completes set-up, so the first PIN is kept as the one being
        // confirmed.
        type(setup, "135790");
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        // The security method is stored as its ordinal.
        assertEquals(SecurityMethod.PASS_CODE.ordinal(), AuthSettings.loadSecurityMethod());
        assertEquals("135790", AuthSettings.loadPassCode());
        assertNotNull(database());

        closeDatabase();
        AuthActivity unlock = open(-3); // as the splash screen's startAuthentication opens it, behind its hidden checks
        assertTrue(shown(unlock) instanceof PinVerifyFragment);
        type(unlock, "000000");
        assertEquals(unlock.getString(R.string.pin_code_feedback_wrong), feedback(unlock));
        assertTrue(!unlock.isFinishing());
        // A wrong PIN leaves the screen open and opens no database.
        assertNull(database());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        type(unlock, "135790");
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertNotNull(database());

        // The device's lock chosen instead opens the same database: the passphrase is the install's, not the PIN.
        closeDatabase();
        AuthSettings.saveSecurityMethod(SecurityMethod.DEVICE_SECURITY);
        shadowOf(unlock.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        AuthActivity device = open(-3);
        // The activity first started for a result is answered with RESULT_OK; that answer is
        // enough to unlock the same database.
        shadowOf(device).receiveResult(shadowOf(device).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(device).getResultCode());
        assertNotNull(database());
    }

    @Test
    public void startWithoutAPinAsksForASecurityMethodAndCancelLeaves() {
        // This test starts with no PIN stored.
        assertNull(AuthSettings.loadPassCode());
        AuthActivity start = open(-3);
        // Opening in mode -3 without a PIN shows the security-method choice with its
        // device_security option.
        assertEquals(R.id.device_security, start.findViewById(R.id.device_security).getId());
        AuthSettings.saveSecurityMethod(SecurityMethod.PASS_CODE);
        AuthSettings.savePassCode("246802");
        // Once a PIN is saved, mode -1 shows the PIN screen, and its cancel button ends it with
        // RESULT_CANCELED.
        AuthActivity unlock = open(-1);
        unlock.findViewById(R.id.btn_pin_cancel).performClick();
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unlock).getResultCode());
    }

    @Test
    public void resetScreenCancelGoesBack() {
        ResetAuthActivity reset = Robolectric.setupActivity(ResetAuthActivity.class);
        // The cancel button finishes the reset screen without any further step.
        reset.findViewById(R.id.btn_ek_cancel_reset).performClick();
        assertTrue(reset.isFinishing());
    }
}
