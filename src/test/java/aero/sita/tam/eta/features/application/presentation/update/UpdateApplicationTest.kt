package aero.sita.tam.eta.features.application.presentation.update

import aero.sita.tam.eta.R
import aero.sita.tam.eta.features.application.presentation.ApplicationActivity
import aero.sita.tam.eta.features.application.presentation.ApplicationViewModel
import aero.sita.tam.eta.features.application.presentation.reviewapplication.ReviewApplicationFragment
import aero.sita.tam.eta.ui.main.MainActivity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.core.ApplicationEntry
import app.core.ApplicationRepository3
import app.core.ApplicationStage
import app.core.CardAsyncOps
import app.core.IdDocument
import app.core.Note
import app.core.PassportNavigator2
import app.core.PassportRepository
import app.core.PlaceRepositoryImpl
import app.core.QuestionId
import app.core.QuestionMapper
import app.core.QuestionView
import app.core.RecordTransformer
import app.core.ScanResult
import app.core.TravelRecordMapper
import app.core.data.await
import app.core.data.unlockApp
import backend.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * From the start: the hub opens the application form for a traveller whose draft waits on the
 * review; the form's intent and onCreate read the traveller key through hidden strings and stop there, as the code
 * does, so the test does what onCreate would do after the key (set the traveller, go to the draft's step). The
 * review's edit row of the conviction answer names UpdateApplicationActivity's traveller extra through a hidden
 * string and stops there too; that screen, started with the question's ordinal, stops in onCreate at the same key
 * before its layout. From there its view model from the app's graph gets the traveller, the answer is changed and
 * the screen's own primary action saves it: the review shows the changed answer.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateApplicationTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private fun repository() = ApplicationRepository3(PlaceRepositoryImpl, RecordTransformer(TravelRecordMapper(context), QuestionMapper(context)))

    @Before
    fun openDatabase() {
        TestBackend.server
        unlockApp()
    }

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    /** A traveller whose draft waits on the review with a conviction answered "Yes". */
    private fun reviewedDraft(): Long {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult(
            "PA7654321", "P", "LEE", "CITIZEN", "CITIZEN<<LEE", "M", "1985-04-03", "AUS", null, "2031-03-05",
            "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<LEE", null, true, null), false, travellerId)).await()
        val draft = repository().observeById(travellerId).await()!!
        draft.stage = ApplicationStage.REVIEW_APPLICATION
        draft.entries = listOf(ApplicationEntry(QuestionId.CRIMINAL, "Convictions", "Yes"))
        assertEquals(true, repository().saveApplication(draft).await())
        return travellerId
    }

    /** Opens the update screen on the conviction question from [from], answers it and presses the primary button. */
    private fun answerConviction(from: Context, travellerId: Long, answer: String): UpdateApplicationActivity {
        val controller = Robolectric.buildActivity(UpdateApplicationActivity::class.java,
            Intent(from, UpdateApplicationActivity::class.java).putExtra("arg_question_id", QuestionId.CRIMINAL.ordinal))
        // its decoder holds no data: the key's lookup fails on the empty table, as the code does
        val key = assertThrows(ArrayIndexOutOfBoundsException::class.java) { controller.create() }
        assertTrue(key.stackTrace.any { it.className.startsWith(UpdateApplicationActivity::class.java.name) && it.methodName == "decode" })
        val update = controller.start().resume().get()
        ViewModelProvider(update, update.viewModelFactory)[UpdateApplicationViewModel::class.java].apply {
            currentTypeIndex = QuestionId.CRIMINAL.ordinal
            this.travellerId = travellerId
            criminalConvictionsViewModel.convictionAnswer.value = answer
        }
        update.onPrimaryClick()
        idle()
        return update
    }

    @Test
    fun answerEditedFromTheReviewIsSavedAndShownChanged() {
        val travellerId = reviewedDraft()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().also {
            assertThrows(UnsupportedOperationException::class.java) { it.resume() }
        }.get()
        assertThrows(StringIndexOutOfBoundsException::class.java) { PassportNavigator2.openTripAsTraveller(main, travellerId, false) }

        val controller = Robolectric.buildActivity(ApplicationActivity::class.java, Intent(main, ApplicationActivity::class.java))
        assertThrows(UnsupportedOperationException::class.java) { controller.create() }
        val form = controller.get()
        ViewModelProvider(form)[ApplicationViewModel::class.java].apply {
            this.travellerId = travellerId
            reviewViewModel.travellerId = travellerId
        }
        controller.start().resume()
        form.navController.navigate(R.id.action_to_reviewApplicationFragment)
        idle()
        fun criminalAnswer() = form.findViewById<QuestionView>(R.id.travel_criminal).findViewById<TextView>(R.id.question_response).text.toString()
        assertEquals("Yes", criminalAnswer())

        val edit = assertThrows(UnsupportedOperationException::class.java) { form.findViewById<android.view.View>(R.id.travel_criminal_edit).performClick() }
        assertTrue(edit.stackTrace.any { it.className.startsWith(ReviewApplicationFragment::class.java.name) })

        assertTrue(answerConviction(form, travellerId, "No").isFinishing)

        val saved = repository().observeById(travellerId).await()!!
        assertEquals(ApplicationStage.REVIEW_APPLICATION, saved.stage)
        assertEquals(listOf(QuestionId.CRIMINAL to "No"), saved.entries.map { it.kind to it.hint })
        assertEquals("No", criminalAnswer())
    }

    @Test
    fun unconfirmedDeclarationStaysOpenWhenItsDialogIsAnsweredOk() {
        val travellerId = reviewedDraft()
        val update = answerConviction(context, travellerId, "Yes")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(update.getString(R.string.err_message_declaration_must_be_a_yes), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(update.isFinishing)
    }
}
