package aero.sita.android.tam.ui

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import aero.sita.android.biometrics.passport.plugins.intro.ReadChipActivity
import app.core.ConfigStore
import app.core.ValidationRule
import app.core.ValidityChecker
import com.ralnevio.documentreader.api.StandInDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 3, the chip read intro: ExtendReadChipIntroActivity's onCreate stops at its hidden traveller
 * key, as the code does; from there continuing opens the chip read, and the chip the stand-in
 * read is checked and carried back to the scan intro.
 */
@RunWith(RobolectricTestRunner::class)
class ChipReadIntroJobTest {
    private val mrz = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F3404159ZE184226B<<<<<16"

    @Test
    fun chipReadIsCheckedAndCarriedBack() {
        // The image quality rule the app's remote config sets for the chip read.
        ConfigStore.store["regulaVIZPageQA"] = "{\"VIZ_IMAGE_GLARES\":1}"
        ValidityChecker.setSecondaryChecks(listOf(ValidationRule.PassportImageQualityRule(true)))
        val controller = Robolectric.buildActivity(ExtendReadChipIntroActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), ExtendReadChipIntroActivity::class.java).putExtra("arg_nfc_attempt_no", 1))
        assertTrue(runCatching { controller.create() }.isFailure)
        val intro = controller.start().resume().get()

        intro.onContinueClick()
        val readIntent = shadowOf(intro).nextStartedActivityForResult
        assertEquals(ReadChipActivity::class.java.name, readIntent.intent.component!!.className)
        val read = Robolectric.buildActivity(ReadChipActivity::class.java, readIntent.intent).setup().get()
        read.onRfidReadingFinished(StandInDevice.readChip(mrz, mrz, null))
        assertEquals(Activity.RESULT_OK, shadowOf(read).resultCode)

        shadowOf(intro).receiveResult(readIntent.intent, shadowOf(read).resultCode, shadowOf(read).resultIntent)

        assertTrue(intro.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(intro).resultCode)
    }
}
