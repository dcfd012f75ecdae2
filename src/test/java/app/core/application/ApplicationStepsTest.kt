/*
 * Runs the application form's step view models one after another on a single draft. Each
 * prepareApplication takes the previous step's result and returns the application carrying that
 * step's answer and stage. Every view model gets the application context and the validator, which
 * is built from a libphonenumber-backed PhoneValidator and RegexChecker-based checks. The tests
 * cover answers chained across steps, an answer edited from the review, and the phone rule of the
 * address step.
 */
package app.core.application

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.core.ApplicationStage
import app.core.ConvictionViewModel
import app.core.DeclarationLookup
import app.core.DocumentSelectionViewModel
import app.core.DomesticViolenceViewModel
import app.core.FormValidator
import app.core.InputValidator
import app.core.PassengerInfo
import app.core.PhoneNumber
import app.core.PhoneType
import app.core.PhoneValidator
import app.core.QuestionId
import app.core.RegexChecker
import app.core.SelectionState2
import app.core.TemporaryDeclarationViewModel
import app.core.VisaApplication
import com.google.i18n.phonenumbers.PhoneNumberUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The steps of the application form: ApplicationActivity reads its traveller key through a
 * hidden string and stops there as the code does, so the steps' view models run here as the
 * activity's view model holds them, with the validator the module builds (FormValidator).
 */
@RunWith(RobolectricTestRunner::class)
class ApplicationStepsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * One validator instance serves every step in a test; the last test's phone rule goes through
     * the PhoneNumberUtil instance given here.
     */
    private val validator = FormValidator(PhoneValidator(PhoneNumberUtil.getInstance()), InputValidator(RegexChecker()), RegexChecker())

    /**
     * A new draft on each call, so tests share no answers.
     */
    private fun draft() = VisaApplication(travellerId = 7L, uid = "draft-7")

    @Test
    fun answersAreKeptStepByStepAndMissingOnesRefused() {
        val declaration = TemporaryDeclarationViewModel(context, validator)
        declaration.answerLiveData.value = "Yes"
        // Each result is passed on to the next step, so answers accumulate on one application; the
        // last argument stays false here, unlike the edit from the review.
        var application = declaration.prepareApplication(draft(), false, false)
        assertEquals(ApplicationStage.TEMPORARY_DECLARATION, application.stage)

        val conviction = ConvictionViewModel(context, validator)
        // canContinue is observed so that its value follows the answer while the test reads it.
        conviction.canContinue.observeForever { }
        // An empty answer is refused: canContinue is false, and preparing adds no CRIMINAL entry,
        // so the final list holds only one.
        conviction.convictionAnswer.value = ""
        assertEquals(false, conviction.canContinue.value)
        application = conviction.prepareApplication(application, false, false)
        assertNull(application.entries.firstOrNull { it.kind == QuestionId.CRIMINAL })
        conviction.convictionAnswer.value = "No"
        assertEquals(true, conviction.canContinue.value)
        application = conviction.prepareApplication(application, false, false)
        assertEquals(ApplicationStage.CONVICTION, application.stage)

        val violence = DomesticViolenceViewModel(context, validator)
        violence.convictionInput.value = "No"
        violence.orderInput.value = "No"
        application = violence.prepareApplication(application, false, false)

        val address = DocumentSelectionViewModel(context, validator, DeclarationLookup())
        address.addressText.value = "1 George Street, Sydney"
        address.setSearchQuery("AU")
        application = address.prepareApplication(application, false, false)
        // Idles the main looper so work the address step posted there runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ApplicationStage.INTENDED_ADDRESS, application.stage)
        // One entry per answered question, in step order.
        assertEquals(
            listOf(QuestionId.TEMP_VISA, QuestionId.CRIMINAL, QuestionId.DV_CONVICTION, QuestionId.DV_ORDER, QuestionId.ADDRESS),
            application.entries.map { it.kind }
        )
        assertEquals("No", application.entries.first { it.kind == QuestionId.CRIMINAL }.hint)
        // The search query set on the address step ends up as line1 of the application's payment.
        assertEquals("AU", application.payment?.line1)
    }

    @Test
    fun anAnswerEditedFromTheReviewReplacesTheOldOneAndReturnsToTheReview() {
        val conviction = ConvictionViewModel(context, validator)
        conviction.convictionAnswer.value = "No"
        val first = conviction.prepareApplication(draft(), false, false)
        conviction.convictionAnswer.value = "Yes"
        // True as the last argument marks an edit from the review: the stage becomes
        // REVIEW_APPLICATION, and the new answer replaces the earlier CRIMINAL entry instead of
        // adding a second.
        val edited = conviction.prepareApplication(first, false, true)
        assertEquals(ApplicationStage.REVIEW_APPLICATION, edited.stage)
        assertEquals(listOf("Yes"), edited.entries.filter { it.kind == QuestionId.CRIMINAL }.map { it.hint })
        // stateData holds the very instance that prepareApplication returned.
        assertTrue(conviction.stateData.value === edited)

        // resetState clears both the held application and the answer.
        conviction.resetState()
        assertNull(conviction.stateData.value)
        assertNull(conviction.convictionAnswer.value)
    }

    @Test
    fun anAddressWithAContactNeedsAPhoneNumberThatParses() {
        val address = DocumentSelectionViewModel(context, validator, DeclarationLookup())
        address.canProceed.observeForever { }
        // All other contact fields are filled first, so only the phone number decides the result
        // below.
        address.selectionMode = SelectionState2.FIRST
        address.addressText.value = "1 George Street, Sydney"
        address.searchForm.value = PassengerInfo(lastName = "Lee", email = "lee@example.org", phone = "+61412345678")
        address.documentNumber.value = "N1234567"
        address.selectedTraveller.value = PhoneNumber("+61", "412345678", PhoneType.MOBILE)
        assertEquals(true, address.canProceed.value)

        // Same country code, but a two-digit national number is refused, so canProceed turns
        // false.
        address.selectedTraveller.value = PhoneNumber("+61", "12", PhoneType.MOBILE)
        assertEquals(false, address.canProceed.value)
    }
}
