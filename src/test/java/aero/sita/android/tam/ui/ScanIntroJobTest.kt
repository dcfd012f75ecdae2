package aero.sita.android.tam.ui

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import android.app.Activity
import android.os.Bundle
import app.core.ActivityListener
import app.core.AnalyticsEvent
import app.core.AnalyticsKey
import app.core.HostTestApp
import app.core.ReporterDelegate
import app.core.ResultField
import app.core.ScreenCallbacks
import app.core.ServerTimeHolder
import app.core.ValidationRule
import app.core.ValidityChecker
import app.core.ValuePair
import com.ralnevio.documentreader.api.ReaderSession
import com.ralnevio.documentreader.api.StandInDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import java.util.Date

/**
 * Job 1, the scan intro's passport rules. ExtendScanIntroActivity's onCreate stops where it reads
 * the traveller key through a hidden string, as the code does; from there the screen's own scan
 * (the completion its scanner registers, called with the page the stand-in read) runs its checks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class ScanIntroJobTest {
    private val line1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<"
    private val good = "L898902C36UTO7408122F3404159ZE184226B<<<<<16"

    private val validations = mutableListOf<Bundle>()

    @Before
    fun rules() {
        ReporterDelegate.delegate = object : ScreenCallbacks {
            override fun dispatchEvent(analyticsKey: AnalyticsKey, obj: Any?) {}
            override fun getScreenName(): String? = null
            override fun getScreenTitle(): String? = null
            override fun onActivityStarted(activity: Activity, activityListener: ActivityListener) {}
            override fun onSaveState(analyticsEvent: AnalyticsEvent, bundle: Bundle) {
                if (analyticsEvent == AnalyticsEvent.ID_APP_VALIDATION) validations.add(bundle)
            }
            override fun onTimeout(value: Long) {}
            override fun onError(throwable: Throwable) {}
        }
        ServerTimeHolder.setDate(Date())
        // The rules the app's remote config sets up (RemoteConfigLoader2.configurePrimaryChecks).
        ValidityChecker.setPrimaryChecks(listOf(
            ValidationRule.PrimaryNationalityRule(listOf(ValuePair("UTO", "Utopia"))),
            ValidationRule.DateOfExpiryRule(),
            ValidationRule.ChecksumRule()))
    }

    private fun scanIntro(extras: Intent.() -> Unit = {}): ExtendScanIntroActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ExtendScanIntroActivity::class.java).apply(extras)
        val controller = Robolectric.buildActivity(ExtendScanIntroActivity::class.java, intent)
        val failure = runCatching { controller.create() }.exceptionOrNull()
        assertTrue("onCreate stops at the hidden traveller key", failure != null)
        controller.start().resume()
        return controller.get()
    }

    private fun scan(activity: ExtendScanIntroActivity, line2: String, nationality: String = "UTO", issuer: String = "UTO") {
        activity.onContinueClick()
        val page = line1.replaceRange(2, 5, issuer) + "\n" + line2.replaceRange(10, 13, nationality)
        ReaderSession.scannerCompletion().onCompleted(0, StandInDevice.scanPage(page, null), null)
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowDialog.getLatestDialog() != null || shadowOf(activity).peekNextStartedActivity() != null) return
            Thread.sleep(20)
        }
    }

    private fun refusal(): String {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val title = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text
        return "$title: " + dialog.findViewById<TextView>(android.R.id.message)!!.text
    }

    @Test
    fun goodPageGoesOnToTheChipRead() {
        val activity = scanIntro()
        scan(activity, good)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ExtendReadChipIntroActivity::class.java.name, next.component!!.className)
        assertEquals("UTO", next.getStringExtra("arg_issuing_state_code"))
    }

    @Test
    fun eachBadPageIsRefusedWithItsMessage() {
        val expired = "L898902C36UTO7408122F2004150ZE184226B<<<<<18"
        val wrongCheckDigit = good.substring(0, 9) + "7" + good.substring(10)
        val cases = listOf(
            listOf(expired, "UTO", "Passport expired", "Passport expiry date"),
            listOf(good, "NLD", "Passport country not eligible", "Eligible nationality"),
            listOf(wrongCheckDigit, "UTO", "Unable to verify passport information", "Checksum"))
        for ((line2, nationality, title, failedRule) in cases) {
            ShadowDialog.reset()
            val activity = scanIntro()
            scan(activity, line2, nationality)
            assertTrue(refusal(), refusal().startsWith(title))
            assertEquals(failedRule, validations.last().getString(ResultField.ID_APP_VALIDATION_RESULT_DESC.paramName))
        }
    }

    @Test
    fun extraPassportWithAnotherBirthYearIsRefused() {
        val activity = scanIntro {
            putExtra("arg_additional_passport", true)
            putExtra("arg_primary_passport_dob", "1980-01-01")
        }
        scan(activity, good)
        assertTrue(refusal(), refusal().startsWith("Invalid additional passport"))
    }

    @Test
    fun nationalIdMustMatchTheBirthDateForItsIssuingState() {
        ValidityChecker.setPrimaryChecks(listOf(ValidationRule.NationalIdRule(listOf("DNK", "MYS"))))
        val pages = listOf(
            Triple("DNK", "L898902C36DNK7408122F3404159120874XXXX<<<<80", true),
            Triple("DNK", "L898902C36DNK7408122F3404159130874XXXX<<<<16", false),
            Triple("MYS", "L898902C36MYS7408122F3404159740812145678<<78", true),
            Triple("MYS", "L898902C36MYS7408122F3404159740813145678<<80", false))
        for ((state, line2, accepted) in pages) {
            ShadowDialog.reset()
            val activity = scanIntro()
            scan(activity, line2, state, state)
            if (accepted) assertTrue(line2, shadowOf(activity).nextStartedActivity != null)
            else assertTrue(refusal(), refusal().startsWith("Unable to verify passport information"))
        }
    }
}
