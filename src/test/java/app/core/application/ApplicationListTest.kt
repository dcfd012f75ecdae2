package app.core.application

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.core.ApplicationEntry
import app.core.ApplicationListViewModel2
import app.core.ApplicationListViewModel3
import app.core.ApplicationLoader
import app.core.ApplicationRepository3
import app.core.ApplicationStage
import app.core.CardAsyncOps
import app.core.IdDocument
import app.core.Note
import app.core.NoticeStore
import app.core.PassportRepository
import app.core.PlaceRepositoryImpl
import app.core.QuestionId
import app.core.QuestionMapper
import app.core.R
import app.core.RecordTransformer
import app.core.ScanResult
import app.core.TravelRecordMapper
import app.core.TravelerConverterImpl
import app.core.TripRepository
import app.core.VisaApplication
import app.core.data.await
import app.core.data.unlockApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Rules of the application lists (the applications tab itself runs in MainTabsTest): the terms check
 * of the applications tab's view model, and the pending-payment step's list, on travellers stored as the
 * add-traveller chain stores them.
 */
@RunWith(RobolectricTestRunner::class)
class ApplicationListTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val store = QuestionMapper(context)

    private fun repository() = ApplicationRepository3(PlaceRepositoryImpl, RecordTransformer(TravelRecordMapper(context), store))

    @Before
    fun openDatabase() {
        unlockApp()
    }

    private fun storeTraveller(number: String, given: String): Long {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult(
            number, "P", given, "CITIZEN", "CITIZEN<<$given", "F", "1990-01-02", "AUS", null, "2031-03-05",
            "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<$given", null, true, null), false, travellerId)).await()
        return travellerId
    }

    /** The traveller's draft as the steps keep it: read (a new one at first), answered, saved. */
    private fun saveDraft(travellerId: Long, stage: ApplicationStage, answer: String): VisaApplication {
        val repository = repository()
        val draft = repository.observeById(travellerId).await()!!
        draft.stage = stage
        draft.entries = listOf(ApplicationEntry(QuestionId.TEMP_VISA, answer, answer))
        assertEquals(true, repository.saveApplication(draft).await())
        return draft
    }

    @Test
    fun termsCountAsAcceptedUpToTheLastAcceptedNoticeVersion() {
        NoticeStore.parseNotices("""[{"id":"88","version":"2.1","en":{"title":"Terms","content":"Read them"}}]""")
        val viewModel = ApplicationListViewModel3(TravelerConverterImpl(store), TripRepository(), repository())
        assertTrue(viewModel.isTermsAccepted("2.0.5"))
        assertTrue(viewModel.isTermsAccepted("2.1"))
        assertFalse(viewModel.isTermsAccepted("2.2"))
        // a version that is no number is reported, and the terms then count as accepted, as the code says
        assertTrue(viewModel.isTermsAccepted(""))
    }

    @Test
    fun pendingPaymentStepListsTheApplicationsToPayAndDropsOneTheTravellerFinishes() {
        saveDraft(storeTraveller("PA2000001", "ERIN"), ApplicationStage.PAYMENT, "NO")
        saveDraft(storeTraveller("PA2000002", "FINN"), ApplicationStage.CONVICTION, "NO")
        // the pending-payment step's view model, watched as PendingPaymentFragment watches it (the screen's list runs
        // in SubmissionChainTest)
        val viewModel = ApplicationListViewModel2(TravelerConverterImpl(store), TripRepository(), repository(), ApplicationLoader())
        val state = viewModel.getApplicationsState().apply { observeForever {} }
        viewModel.hasApplications.observeForever {}
        val deadline = System.currentTimeMillis() + 5000
        while (state.value?.applications.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val row = state.value!!.applications.single()
        assertEquals("Erin Citizen", row.title)
        assertEquals(true, viewModel.hasApplications.value)

        // the screen's "finish" confirmation adds the row's id to the excluded ids and hands the set back
        viewModel.excludedApplicationIds.value = viewModel.excludedApplicationIds.value!!.apply { add(row.submission.id) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(state.value!!.applications.isEmpty())
        assertEquals(false, viewModel.hasApplications.value)
    }
}
