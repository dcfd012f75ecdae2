package app.core.application

import android.os.Looper
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.core.ApplicationEntry
import app.core.ApplicationStage
import app.core.ConvictionFragment
import app.core.ConvictionViewModel
import app.core.CountryPickerAdaptiveDialogFragment
import app.core.CountryRuleKey
import app.core.CountryRules
import app.core.CountrySelectionViewModel
import app.core.DomesticViolenceFragment
import app.core.EtaLocationFragment
import app.core.NationalityPickerView
import app.core.QuestionId
import app.core.R
import app.core.TemporaryDeclarationFragment
import app.core.TemporaryDeclarationViewModel
import app.core.ValuePair
import app.core.VisaApplication
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.EnumMap
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 2 on screen: ApplicationActivity stops at its hidden traveller key, so each step fragment is
 * hosted here in BaseApplicationActivity (its page title, progress and primary button follow the
 * step), with the view models from the ViewModelFactory that the fragments are injected with.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StepHostTestApp::class)
class HostedStepsTest {
    private fun host(step: Fragment): StepHostActivity {
        val activity = Robolectric.buildActivity(StepHostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, step).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun declarationIsTickedAndClearedWhenTheFlowResets() {
        val activity = host(TemporaryDeclarationFragment())
        val page = ApplicationStage.TEMPORARY_DECLARATION.pageNumber
        assertEquals("Step $page of 6", activity.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals(page * 100 / 6, activity.findViewById<ProgressBar>(R.id.progress).progress)
        assertEquals(false, activity.primaryButton.isEnabled)

        val box = activity.findViewById<MaterialCheckBox>(R.id.tempCheckbox)
        box.performClick()
        val viewModel = ViewModelProvider(activity)[TemporaryDeclarationViewModel::class.java]
        assertEquals(true, activity.primaryButton.isEnabled)
        assertTrue(viewModel.getReadyState().value!!)

        viewModel.resetState()
        assertFalse(box.isChecked)
        assertEquals(false, activity.primaryButton.isEnabled)
    }

    @Test
    fun convictionAnswerIsPickedAndASavedDraftIsShownAgain() {
        val activity = host(ConvictionFragment())
        val viewModel = ViewModelProvider(activity)[ConvictionViewModel::class.java]
        activity.findViewById<RadioButton>(R.id.radioButtonSecond).performClick()
        assertEquals("No", viewModel.convictionAnswer.value)
        assertEquals(true, activity.primaryButton.isEnabled)

        val draft = VisaApplication(travellerId = 3L, uid = "d3",
            entries = listOf(ApplicationEntry(QuestionId.CRIMINAL, "Has the applicant ever had a criminal conviction?", "Yes")))
        viewModel.stateData.value = draft
        assertTrue(activity.findViewById<RadioButton>(R.id.radioButtonFirst).isChecked)
        assertEquals("Yes", viewModel.convictionAnswer.value)
    }

    @Test
    fun domesticViolenceNeedsBothAnswers() {
        val activity = host(DomesticViolenceFragment())
        val conviction = activity.findViewById<android.view.View>(R.id.groupConviction)
        val order = activity.findViewById<android.view.View>(R.id.groupOrder)
        conviction.findViewById<RadioButton>(R.id.radioButtonSecond).performClick()
        assertEquals(false, activity.primaryButton.isEnabled)
        order.findViewById<RadioButton>(R.id.radioButtonSecond).performClick()
        assertEquals(true, activity.primaryButton.isEnabled)
    }

    @Test
    fun typeApplicantAndLocationArePickedAndTheLocationIsSavedByItsCode() {
        CountryRules.load(EnumMap(mapOf(CountryRuleKey.LOCATION_DECLARATION to """{"en":{"NZL":"New Zealand","FJI":"Fiji"}}""")))
        val activity = host(EtaLocationFragment())
        val viewModel = ViewModelProvider(activity)[CountrySelectionViewModel::class.java]
        activity.findViewById<android.view.View>(R.id.etaTypeRadioChooser).findViewById<RadioButton>(R.id.radioButtonFirst).performClick()
        activity.findViewById<android.view.View>(R.id.isTravellerRadioChooser).findViewById<RadioButton>(R.id.radioButtonFirst).performClick()
        // no location picked yet
        assertEquals(false, activity.primaryButton.isEnabled)

        // the picker lists the location rule's countries by name; the second row is New Zealand
        val picker = activity.findViewById<NationalityPickerView>(R.id.countryPicker)
        picker.pickerContainer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("CountryPickerDialogFragment") as CountryPickerAdaptiveDialogFragment
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.rv_countries).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("New Zealand", picker.countryView.text.toString())
        assertEquals(ValuePair("NZL", "New Zealand"), viewModel.selectedCountry.value)
        assertEquals(true, activity.primaryButton.isEnabled)
        val saved = viewModel.prepareApplication(VisaApplication(travellerId = 5L, uid = "d5"), false, false)
        assertEquals(listOf(QuestionId.ETA_TYPE to "Yes", QuestionId.IS_APPLICANT to "Yes", QuestionId.LOCATION to "NZL"), saved.entries.map { it.kind to it.hint })
        assertEquals(ApplicationStage.ETA_AND_LOCATION, saved.stage)
    }
}
