package aero.sita.tam.eta.features.application.presentation

import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.main.MainActivity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.core.PhoneNumberView
import app.core.AgeRule
import app.core.ApplicationEntry
import app.core.ApplicationRepository3
import app.core.ApplicationStage
import app.core.CardAsyncOps
import app.core.CountryPickerAdaptiveDialogFragment
import app.core.CountryRuleKey
import app.core.CountryRules
import app.core.IdDocument
import app.core.ItemAsyncOps
import app.core.NationalityPickerView
import app.core.Note
import app.core.PassportRepository
import app.core.PendingPaymentViewHolder
import app.core.PlaceRepositoryImpl
import app.core.QuestionId
import app.core.QuestionMapper
import app.core.QuestionView
import app.core.RecordTransformer
import app.core.ScanResult
import app.core.TravelRecordMapper
import app.core.ValidatedInputView
import app.core.ValidityChecker
import app.core.data.await
import app.core.data.unlockApp
import backend.TestBackend
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.EnumMap

/**
 * From the start: the applications tab of the main screen reopens a traveller's application
 * (openApplication), whose intent names the traveller extra through a hidden string and stops there, as the
 * code does. From the next point the code allows, ApplicationActivity is started on its own class with the
 * last-step flag (read in plain): the app's graph injects it, it lays out the steps' navigation host on the
 * first step and stops in onCreate where it reads the same hidden key, before it would set the traveller and
 * restore the draft. The test sets the traveller that onCreate would have read and answers the steps through
 * the screen's own primary button: each step saves the draft and the next one changes it, through the intended
 * address (typed by hand) to the review, which shows the answers. The review's primary action goes on to payment;
 * the pending-payment step's primary action checks each traveller's visa status and opens VisaEligibilityFragment
 * for those not eligible (second test).
 */
@RunWith(RobolectricTestRunner::class)
class ApplicationActivityTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private fun repository() = ApplicationRepository3(PlaceRepositoryImpl, RecordTransformer(TravelRecordMapper(context), QuestionMapper(context)))

    @Before
    fun openDatabase() {
        TestBackend.server
        unlockApp()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun RecyclerView.row(position: Int, count: Int): View {
        waitFor { adapter!!.itemCount == count }
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun storeTraveller(born: String = "1990-01-02"): Long {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult(
            "PA1000002", "P", "BEN", "CITIZEN", "CITIZEN<<BEN", "M", born, "AUS", null, "2031-03-05",
            "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<BEN", null, true, null), false, travellerId)).await()
        val draft = repository().observeById(travellerId).await()!!
        draft.stage = ApplicationStage.PAYMENT
        repository().saveApplication(draft).await()
        return travellerId
    }

    @Test
    fun stepsAreAnsweredFromTheApplicationsTabAndTheDraftKeepsEachAnswer() {
        val travellerId = storeTraveller()
        // the location rule's countries, as the remote config loads them
        CountryRules.load(EnumMap(mapOf(CountryRuleKey.LOCATION_DECLARATION to """{"en":{"NZL":"New Zealand","FJI":"Fiji"}}""")))
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().also {
            assertThrows(UnsupportedOperationException::class.java) { it.resume() }
        }.get()
        val list = main.findViewById<RecyclerView>(R.id.application_list).apply { row(1, 2) }
        val reopen = assertThrows(StringIndexOutOfBoundsException::class.java) {
            (list.findViewHolderForAdapterPosition(1) as PendingPaymentViewHolder).frontView.performClick()
            waitFor { false }
        }
        assertTrue(reopen.stackTrace.any { it.className.startsWith(ApplicationActivity::class.java.name) && it.methodName == "createIntentWithStep" })

        val controller = Robolectric.buildActivity(ApplicationActivity::class.java,
            Intent(main, ApplicationActivity::class.java).putExtra("app-load_last_step", true))
        val stop = assertThrows(UnsupportedOperationException::class.java) { controller.create() }
        assertEquals("hidden: not decoded", stop.message)
        val form = controller.get()
        ViewModelProvider(form)[ApplicationViewModel::class.java].apply {
            this.travellerId = travellerId
            reviewViewModel.travellerId = travellerId
        }
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // the page's readiness is set on BaseApplicationActivity.primaryButton (not shown); taps reach the screen through
        // the one shown button, that of its DialogButtonsView root, which calls onPrimaryClick
        val ready = form.primaryButton
        val next = form.findViewById<View>(R.id.root).findViewById<View>(R.id.primaryButton)
        fun step() = form.navController.currentDestination?.id
        fun answer(group: Int, first: Boolean) = form.findViewById<View>(group)
            .findViewById<RadioButton>(if (first) R.id.radioButtonFirst else R.id.radioButtonSecond).performClick()

        // type, applicant and location: the location is picked from the rule's countries
        assertEquals(R.id.typeAndLocationFragment, step())
        answer(R.id.etaTypeRadioChooser, true)
        answer(R.id.isTravellerRadioChooser, true)
        assertEquals(false, ready.isEnabled)
        form.findViewById<NationalityPickerView>(R.id.countryPicker).pickerContainer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = form.supportFragmentManager.findFragmentByTag("CountryPickerDialogFragment") as CountryPickerAdaptiveDialogFragment
        val countries = dialog.requireView().findViewById<RecyclerView>(R.id.rv_countries).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        countries.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, ready.isEnabled)
        next.performClick()
        waitFor { step() == R.id.temporaryDeclarationFragment }

        // the temporary declaration: refused until it is ticked
        assertEquals("Step 2 of 6", form.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals(false, ready.isEnabled)
        next.performClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(R.id.temporaryDeclarationFragment, step())
        form.findViewById<MaterialCheckBox>(R.id.tempCheckbox).performClick()
        // the form's reset (as when it opens another traveller) clears the tick and the step's readiness
        ViewModelProvider(form)[ApplicationViewModel::class.java].temporaryDeclarationViewModel.resetState()
        assertEquals(false to false, form.findViewById<MaterialCheckBox>(R.id.tempCheckbox).isChecked to ready.isEnabled)
        form.findViewById<MaterialCheckBox>(R.id.tempCheckbox).performClick()
        next.performClick()
        waitFor { step() == R.id.criminalConvictionsFragment }

        answer(R.id.radioGroup, false)
        next.performClick()
        waitFor { step() == R.id.domesticViolenceFragment }

        // domestic violence needs both answers
        answer(R.id.groupConviction, false)
        assertEquals(false, ready.isEnabled)
        answer(R.id.groupOrder, false)
        next.performClick()
        waitFor { step() == R.id.intendedAddressFragment }

        // the traveller's one draft holds every answer so far, at the last step saved
        val draft = repository().observeById(travellerId).await()!!
        assertEquals(ApplicationStage.DOMESTIC_VIOLENCE, draft.stage)
        assertEquals(listOf(QuestionId.ETA_TYPE to "Yes", QuestionId.IS_APPLICANT to "Yes", QuestionId.LOCATION to "NZL",
            QuestionId.TEMP_VISA to "Yes", QuestionId.CRIMINAL to "No", QuestionId.DV_CONVICTION to "No", QuestionId.DV_ORDER to "No"),
            draft.entries.map { it.kind to it.hint })
        assertEquals(1, ItemAsyncOps.getItems().await()!!.size)

        // the intended address, typed by hand: the second choice shows the address line
        answer(R.id.address_group, false)
        assertEquals(false, ready.isEnabled)
        form.findViewById<ValidatedInputView>(R.id.address).setText("1 George Street, Sydney")
        assertEquals(true, ready.isEnabled)
        next.performClick()
        waitFor { step() == R.id.reviewApplicationFragment }
        fun shown(row: Int) = form.findViewById<QuestionView>(row).findViewById<TextView>(R.id.question_response).text.toString()
        waitFor { shown(R.id.travel_address) == "1 George Street, Sydney" }
        assertEquals("No", shown(R.id.travel_criminal))

        // resumed: a new form stops at the same hidden key before it would restore the draft and open its last step;
        // the test makes those two calls, and the address step shows the saved answer
        val saved = repository().observeById(travellerId).await()!!
        assertEquals(ApplicationStage.INTENDED_ADDRESS to "No", saved.stage to saved.entries.last { it.kind == QuestionId.ADDRESS }.hint)
        val again = Robolectric.buildActivity(ApplicationActivity::class.java,
            Intent(main, ApplicationActivity::class.java).putExtra("app-load_last_step", true))
        assertThrows(UnsupportedOperationException::class.java) { again.create() }
        val resumed = again.start().resume().get()
        ViewModelProvider(resumed)[ApplicationViewModel::class.java].restore(saved)
        resumed.navController.navigate(R.id.action_to_intendedAddressFragment)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(resumed.findViewById<View>(R.id.address_group).findViewById<RadioButton>(R.id.radioButtonSecond).isChecked)
        assertEquals("1 George Street, Sydney", resumed.findViewById<View>(R.id.address).findViewById<TextView>(R.id.input_et).text.toString())
        // the step's mobile number: what is typed into the phone view's own field is the step's phone answer
        resumed.findViewById<PhoneNumberView>(R.id.phone_number_view).number.setText("412345678")
        assertEquals("412345678", ViewModelProvider(resumed)[ApplicationViewModel::class.java].intendedAddressViewModel.selectedTraveller.value?.number)
    }

    /** On a screen as high as the one the visa list was seen on (1920 px). */
    @Test
    @Config(qualifiers = "h1920dp")
    fun pendingPaymentCheckOpensVisaEligibilityForTravellersNotEligible() {
        TestBackend.online()
        val travellerId = storeTraveller(born = "2015-01-02")
        val draft = repository().observeById(travellerId).await()!!
        draft.entries = listOf(ApplicationEntry(QuestionId.CRIMINAL, "No", "No"))
        repository().saveApplication(draft).await()
        // the rules as the remote config sets them: a traveller under 16 needs no face capture
        ValidityChecker.setBiometricChecks(listOf(AgeRule.FaceCaptureMinAgeRule(16)))
        ValidityChecker.setPrimaryChecks(emptyList())
        ValidityChecker.setApplicationChecks(emptyList())
        // the form stops at its hidden traveller key in onCreate; the test sets the traveller and opens the draft's
        // step, as onCreate does after the key (navigateToStep)
        val controller = Robolectric.buildActivity(ApplicationActivity::class.java,
            Intent(context, ApplicationActivity::class.java).putExtra("app-load_last_step", true))
        assertThrows(UnsupportedOperationException::class.java) { controller.create() }
        val form = controller.get()
        ViewModelProvider(form)[ApplicationViewModel::class.java].travellerId = travellerId
        controller.start().resume()
        form.navController.navigate(R.id.action_to_pendingPaymentFragment)
        waitFor { form.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount == 2 }

        // the step's primary action asks the backend for the traveller's visa status: it holds no application of
        // this passport, so the traveller is not eligible, and the form opens the visa eligibility step on it
        form.findViewById<View>(R.id.root).findViewById<View>(R.id.primaryButton).performClick()
        waitFor { form.navController.currentDestination?.id == R.id.visaEligibilityFragment }
        assertEquals("Close", form.primaryButton?.text.toString())
        val rows = form.findViewById<RecyclerView>(R.id.primary_applications)
        // the section (header and the traveller's application) is laid out; the header draws the view model's colour
        val header = rows.row(0, 2)
        assertEquals("Selected", header.findViewById<TextView>(R.id.label).text.toString())
        assertTrue(header.findViewById<View>(R.id.indicator).background is ColorDrawable)
        // on the screen, the header is as high as its content and the traveller's row shows below it, within the list
        controller.visible()
        shadowOf(Looper.getMainLooper()).idle()
        val traveller = rows.findViewHolderForAdapterPosition(1)?.itemView
        assertTrue("the traveller's row shows below the header", traveller != null && traveller.isShown && traveller.top >= header.bottom && traveller.bottom <= rows.height)
        assertEquals("PA1000002", traveller!!.findViewById<TextView>(R.id.status).text.toString()) // its passport number
    }
}
