package app.core

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.ui.main.MainActivity
import aero.sita.tam.eta.ui.onboarding.AppUseConditionActivity
import aero.sita.tam.eta.ui.onboarding.WhatIsETAActivity
import aero.sita.tam.eta.ui.travelagentdetails.AgentRegistrationActivity
import aero.sita.tam.eta.ui.travelagentdetails.TravelAgentDetailsActivity
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import app.core.data.unlockApp
import com.google.android.material.datepicker.MaterialDatePicker
import android.view.View
import android.widget.RadioButton
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import android.content.Intent
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.startup.InitializationProvider
import backend.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The travel agent checks of AgentVerifyViewModel against the backend replacement's access-code service. */
@RunWith(RobolectricTestRunner::class)
class AgentVerifyTest {
    companion object {
        /** The backend replacement runs before the Application reads its base address. */
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }

    private val events = mutableListOf<Pair<AnalyticsEvent, Bundle?>>()

    @Before
    fun start() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "aero.sita.tam.eta.androidx-startup")
        // the agent screens are in the foreground, so the process lifecycle that the checks observe with is started
        Robolectric.setupActivity(Activity::class.java)
        TestBackend.server.agentCards["AB12345678"] = "TA000001" to "12-31-2099"
        TestBackend.server.agentCards["CD12345678"] = "TA000001" to "1-1-2020"
        TestBackend.server.agencies["TA000001"] = "GB" to "3-15-2020"
        TestBackend.online()
        ApiManager.setConfig(Choice.current().env)
        ServerTimeHolder.setDate(Date())
        // the start set the app's tracker; events pass through to it and are noted on the way
        val tracker = ReporterDelegate.delegate as FirebaseTracker
        ReporterDelegate.delegate = object : ScreenCallbacks by tracker {
            override fun onSaveState(event: AnalyticsEvent, bundle: Bundle?) {
                events.add(event to bundle)
                tracker.onSaveState(event, bundle)
            }
        }
        unlockApp()
        NoticeStore.parseNotices("""[{"id":"77","version":"2","en":{"title":"Conditions","content":"Use it."}}]""")
    }

    @After
    fun stop() {
        ReporterDelegate.delegate = null
    }

    private fun viewModel() = AgentVerifyViewModelFactory.create({ RegexChecker() }, { DeclarationLookup() }).get() as AgentVerifyViewModel

    private fun verify(idNumber: String, date: String): ValidationResult? = viewModel().run {
        this.idNumber.value = idNumber
        expiryDate.value = date
        TestBackend.await(verifyEntered())
    }

    // In agent mode the main screen takes the agent layout (no travellers tab) and, while the agent is not
    // verified, asks to set up the account, which opens TravelAgentDetailsActivity. The registration writes the mode
    // under a hidden key, so the test stores it where TravelAgentPrefs reads it. The stored details are
    // shown read-only; Update makes them editable, Save verifies the new card and shows it read-only again; Delete
    // asks first, and cancelling keeps the details.
    @Test
    fun agentModeMainScreenOpensTheDetailsToViewEditAndDelete() {
        assertEquals(ValidationResult.VALID, verify("AB12345678", "15-03-2020"))
        TestBackend.server.agentCards["EF12345678"] = "TA000001" to "12-31-2099"
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        SecurePreferences.putBooleanCommit("sp_is_travel_agent", true, true)
        TravelAgentPrefs.setValidTravelAgent(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertThrows(UnsupportedOperationException::class.java) { controller.resume() } // the hidden first-home-view flag
        val main = controller.get()
        val tabs = main.findViewById<BottomNavigationView>(R.id.navigation).menu
        assertNull(tabs.findItem(R.id.nav_users))
        assertEquals("Application", tabs.findItem(R.id.nav_home).title.toString())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(main).nextStartedActivityForResult
        assertEquals(10090, opened.requestCode)
        val screen = Robolectric.buildActivity(TravelAgentDetailsActivity::class.java, opened.intent).setup().get()
        val idCard = screen.findViewById<FormInputView>(R.id.id_card_no_input).editText!!
        val date = screen.findViewById<FormInputView>(R.id.expiry_date_input).editText!!
        val buttons = screen.findViewById<DialogButtonsView>(R.id.bottom_buttons)
        val save = buttons.findViewById<Button>(R.id.primaryButton)
        assertEquals("AB12345678", idCard.text.toString())
        assertFalse(idCard.isEnabled)

        date.performClick() // the expiry date is picked only while the details are edited
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.fragments.none { it is MaterialDatePicker<*> })
        save.performClick()
        assertTrue(idCard.isEnabled)
        date.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.fragments.any { it is MaterialDatePicker<*> })
        idCard.setText("EF12345678")
        date.setText("15-03-2020")
        save.performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (idCard.isEnabled && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertFalse(idCard.isEnabled)
        assertEquals("EF12345678", TravelAgentPrefs.getAgentDetails()!!.idCard?.verificationNumber)
        assertTrue(TravelAgentPrefs.isValidTravelAgent())

        buttons.findViewById<Button>(R.id.extraButton).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(screen.getString(R.string.dialog_delete_ta_details_message), confirm.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("EF12345678", TravelAgentPrefs.getAgentDetails()!!.idCard?.verificationNumber)
    }

    // The checks' rules; each result is logged as an event through the start's tracker (FirebaseTracker).
    @Test
    fun refusedCardsAgenciesAndAnUnreachableService() {
        assertEquals(ValidationResult.INVALID_CODE_NOT_LISTED, verify("XY12345678", "15-03-2020"))
        assertEquals(CheckResult.FAILED.value, events.last().second!!.getString(ResultField.AGENT_VERIFY_RESULT.paramName))
        assertEquals(ValidationResult.INVALID_CARD_EXPIRED, verify("CD12345678", "15-03-2020"))
        assertEquals(ValidationResult.INVALID_APPROVAL_DATE, verify("AB12345678", "16-03-2020"))
        // an 8-character number is an agency code, checked against its approval date alone
        assertEquals(ValidationResult.VALID, verify("TA000001", "15-03-2020"))
        assertEquals(CheckResult.PASSED.value, events.last().second!!.getString(ResultField.AGENT_VERIFY_RESULT.paramName))
        assertEquals("NA", TravelAgentPrefs.getAgentDetails()!!.idCard?.verificationNumber)
        assertEquals(ValidationResult.HAS_NO_INPUT, verify("AB1234", "15-03-2020"))
        ApiManager.setConfig(ApiConfig2(baseUrlField = "http://127.0.0.1:1/"))
        assertEquals(ValidationResult.NETWORK_ISSUE, verify("AB12345678", "15-03-2020"))
    }

    @Test
    fun submitNeedsAnIdNumberWithADigitAndADateNotInTheFuture() {
        val model = viewModel()
        val enabled = mutableListOf<Boolean>()
        model.isSubmitEnabled.observeForever(Observer { enabled.add(it) })
        model.setInput(null, SelectionState2.FIRST)
        model.idNumber.value = "ABCDEFGHIJ"
        model.expiryDate.value = "15-03-2020"
        assertFalse(enabled.last())
        model.idNumber.value = "AB12345678"
        assertTrue(enabled.last())
        model.expiryDate.value = "15-03-2999"
        assertFalse(enabled.last())
    }

    /** AgentRegistrationActivity as the start opens it: the conditions accepted, then the PIN screen's result. */
    private fun registration(): AgentRegistrationActivity {
        val whatIs = Robolectric.setupActivity(WhatIsETAActivity::class.java)
        whatIs.findViewById<View>(R.id.primaryButton).performClick()
        val conditions = Robolectric.buildActivity(AppUseConditionActivity::class.java, shadowOf(whatIs).nextStartedActivity).setup().get()
        conditions.findViewById<View>(R.id.primaryButton).performClick()
        val pin = shadowOf(conditions).nextStartedActivityForResult
        shadowOf(conditions).receiveResult(pin.intent, Activity.RESULT_OK, Intent())
        val next = shadowOf(conditions).nextStartedActivity
        shadowOf(conditions).clearNextStartedActivities()
        return Robolectric.buildActivity(AgentRegistrationActivity::class.java, next).setup().get()
    }

    // Registering as a travel agent from the start verifies the card against the backend replacement and
    // stores the details; finishing, as an agent or by skipping as a
    // traveller, then writes the registered flag under a hidden key and stops there, as the code does, before the
    // main screen opens.
    @Test
    fun registrationVerifiesTheAgentThenStopsAtTheHiddenFlagKey() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val screen = registration()
        val finish = screen.findViewById<Button>(R.id.primaryButton)
        val idCard = screen.findViewById<FormInputView>(R.id.id_card_no_input)
        assertFalse(finish.isEnabled)
        screen.findViewById<RadioButton>(R.id.button1).performClick()
        assertEquals(View.VISIBLE, idCard.visibility)
        idCard.editText!!.setText("AB12345678")
        screen.findViewById<FormInputView>(R.id.expiry_date_input).editText!!.setText("15-03-2020")
        assertTrue(finish.isEnabled)
        finish.performClick()
        val stop = assertThrows(StringIndexOutOfBoundsException::class.java) {
            val deadline = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }
        assertTrue(stop.stackTrace.any { it.className.startsWith(AgentRegistrationActivity::class.java.name) && it.methodName == "decode" })
        val details = TravelAgentPrefs.getAgentDetails()!!
        assertEquals("AB12345678", details.idCard?.verificationNumber)
        assertEquals("TA000001", details.agency.agencyCode)
        assertEquals("2099-12-31", details.idCard?.expiryDate)
        assertNull(shadowOf(screen).nextStartedActivity)

        val skipped = registration()
        assertThrows(StringIndexOutOfBoundsException::class.java) { skipped.findViewById<Button>(R.id.extraButton).performClick() }
        assertNull(shadowOf(skipped).nextStartedActivity)
    }
}
