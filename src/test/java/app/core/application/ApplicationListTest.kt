package app.core.application

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.core.ConvictionViewModel
import app.core.FormValidator
import app.core.InputValidator
import app.core.PhoneValidator
import app.core.RegexChecker
import app.core.TemporaryDeclarationViewModel
import com.google.i18n.phonenumbers.PhoneNumberUtil
import app.core.ApplicationEntry
import app.core.ApplicationListViewModel2
import app.core.ApplicationListViewModel3
import app.core.ApplicationLoader
import app.core.ApplicationRepository3
import app.core.ApplicationStage
import app.core.CardAsyncOps
import app.core.DatabaseManager
import app.core.HostTestApp
import app.core.IdDocument
import app.core.ItemAsyncOps
import app.core.ListState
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 2's draft and job 4, the application list: ApplicationActivity and ApplicationListFragment wait
 * in the holding folder (their bases and hosts), so the draft runs through the application repository
 * the steps save to, and the list through the list fragment's view model, on travellers stored as the
 * add-traveller chain stores them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class ApplicationListTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val store = QuestionMapper(context)

    private fun repository() = ApplicationRepository3(PlaceRepositoryImpl, RecordTransformer(TravelRecordMapper(context), store))

    @Before
    fun openDatabase() {
        DatabaseManager.databaseHolder.database = null
        DatabaseManager.initDatabase("2468")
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
    fun eachStepSavesTheDraftAndTheNextResumesIt() {
        val travellerId = storeTraveller("PA1234567", "JANE")
        val validator = FormValidator(PhoneValidator(PhoneNumberUtil.getInstance()), InputValidator(RegexChecker()), RegexChecker())

        // each step saves through the repository the module provides, a fresh one per injection
        val declaration = TemporaryDeclarationViewModel(context, validator).apply { applicationDataProvider = repository() }
        declaration.answerLiveData.value = "No"
        assertEquals(true, declaration.loadApplicationLiveData(travellerId).await())

        val conviction = ConvictionViewModel(context, validator).apply { applicationDataProvider = repository() }
        conviction.convictionAnswer.value = "Yes"
        assertEquals(true, conviction.loadApplicationLiveData(travellerId).await())

        val resumed = repository().observeById(travellerId).await()!!
        assertEquals(ApplicationStage.CONVICTION, resumed.stage)
        assertEquals(listOf(QuestionId.TEMP_VISA to "No", QuestionId.CRIMINAL to "Yes"), resumed.entries.map { it.kind to it.hint })
        // the second step changed the first step's draft: one application row for the traveller
        assertEquals(1, ItemAsyncOps.getItems().await()!!.size)
    }

    @Test
    fun listShowsIncompletePendingAndSubmittedApplicationsAndDeletesOne() {
        saveDraft(storeTraveller("PA1000001", "ANNA"), ApplicationStage.CONVICTION, "NO")
        saveDraft(storeTraveller("PA1000002", "BEN"), ApplicationStage.PAYMENT, "NO")
        saveDraft(storeTraveller("PA1000003", "CLAIRE"), ApplicationStage.SUBMISSION, "NO")
        saveDraft(storeTraveller("PA1000004", "DAN"), ApplicationStage.SUBMISSION, "NO")
        // the fourth is sent: the submission stamps its completion time
        val sent = ItemAsyncOps.getItems().await()!!.last().apply { completedOn = 1_700_000_000_000 }
        assertEquals(true, ItemAsyncOps.updateItem(sent).await())

        val viewModel = ApplicationListViewModel3(TravelerConverterImpl(store), TripRepository(), repository())
        // the four lists fill while the state is watched, as the list fragment watches it
        viewModel.uiState.observeForever {}
        assertEquals(ListState.CONTENT, viewModel.uiState.await())
        val sections = viewModel.listItems.await()!!.map { section ->
            section!!.sectionId to section.applications.map { it.title }
        }
        assertEquals(listOf(
            R.string.generic_pro_title to listOf("Anna Citizen"),
            R.string.title_payment to listOf("Ben Citizen"),
            R.string.title_sending to listOf("Claire Citizen"),
            R.string.title_submission to listOf("Dan Citizen")
        ), sections)

        // the row's delete action, as the list's confirmation dialog runs it
        val incomplete = viewModel.applications.value!!.single()
        viewModel.deleteUseCase.updateApplication(incomplete.submission)
        val deadline = System.currentTimeMillis() + 5000
        while (viewModel.applications.value!!.isNotEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf(R.string.title_payment, R.string.title_sending, R.string.title_submission),
            viewModel.listItems.await()!!.map { it!!.sectionId })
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
        // the pending-payment step's view model, watched as PendingPaymentFragment watches it (its section header
        // names strings of the older numbering, so the screen's list stops when it binds the header, as the code does)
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
