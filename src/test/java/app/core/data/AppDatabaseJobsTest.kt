package app.core.data

import app.core.Application2
import app.core.ApplicationType
import app.core.CardAsyncOps
import app.core.DatabaseManager
import app.core.FaceCapture
import app.core.LivenessResult
import app.core.HostTestApp
import app.core.IdDocument
import app.core.ItemAsyncOps
import app.core.Note
import app.core.PassportRepository
import app.core.Question
import app.core.QuestionId
import app.core.RecordAsyncOps
import app.core.RecordQuery
import app.core.ScanResult
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class AppDatabaseJobsTest {
    @Before
    fun openDatabase() {
        DatabaseManager.databaseHolder.database = null
        DatabaseManager.initDatabase("2468")
    }

    private fun scan(id: String, number: String, state: String) = ScanResult(
        id, "P", "JANE", "CITIZEN", "CITIZEN<<JANE", "F", "1990-01-02", state, null, "2031-03-05",
        "2021-03-05", null, state, "PASSPORT OFFICE", "SYDNEY", number, null, null, null, null,
        "P<${state}CITIZEN<<JANE", null, true, null)

    private fun newTraveller() = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!

    @Test
    fun travellerWithPassportsIsReadBackAfterReopening() {
        val travellerId = newTraveller()
        PassportRepository.insertPassport(IdDocument(scan("PA1234567", "1", "AUS"), true, travellerId)).await()
        PassportRepository.insertPassport(IdDocument(scan("PB7654321", "2", "NZL"), false, travellerId)).await()

        reopenDatabase("2468")

        val record = RecordQuery.getRecord(travellerId).await()!!
        assertEquals(listOf("PA1234567", "PB7654321"), record.travelDocument!!.map { it.dateOfBirth })
        assertEquals(PassportRepository.CheckResult.FOUND_PRIMARY_PASSPORT,
            PassportRepository.checkPassport(scan("PA1234567", "1", "AUS"), false, travellerId).await())
    }

    @Test
    fun applicationWithAnswersIsReadBackAfterReopening() {
        val travellerId = newTraveller()
        val answers = listOf(Question(QuestionId.CRIMINAL, "NO", emptyList()), Question(QuestionId.LOCATION, "YES", listOf("AUS")))
        ItemAsyncOps.insertItem(Application2(travellerId, ApplicationType.CONVICTION, answers, null, null, null, "AUS")).await()

        reopenDatabase("2468")

        val application = ItemAsyncOps.getItems().await()!!.single()
        assertEquals(answers, application.question)
        assertEquals(ApplicationType.CONVICTION, application.type)
        assertEquals(application, RecordQuery.getRecord(travellerId).await()!!.unsubmittedApplication)
    }

    @Test
    fun faceRecordIsReadBackAfterReopening() {
        val travellerId = newTraveller()
        val result = LivenessResult("data:image/jpeg;base64,AAAA", "0.93", 0.01, true, "{}", "enrol", "PASS")
        RecordAsyncOps.insertRecord(FaceCapture(result, false, travellerId)).await()

        reopenDatabase("2468")

        val record = RecordQuery.getRecord(travellerId).await()!!
        assertEquals("data:image/jpeg;base64,AAAA", record.biometricId)
        assertEquals("0.93", record.biometrics!!.single().sessionId)
    }

    @Test
    fun passportCheckTellsPrimaryFromAdditionalAndUnknownDocuments() {
        val travellerId = newTraveller()
        PassportRepository.insertPassport(IdDocument(scan("PA1234567", "1", "AUS"), true, travellerId)).await()

        fun check(scan: ScanResult?) = PassportRepository.checkPassport(scan, false, travellerId).await()
        assertEquals(PassportRepository.CheckResult.ADDITIONAL_FOUND_SAME_ISSUING_STATE_COMPARED_PRIMARY, check(scan("PX0000001", "9", "AUS")))
        assertEquals(PassportRepository.CheckResult.NOT_FOUND, check(scan("PX0000001", "9", "GBR")))
        assertEquals(PassportRepository.CheckResult.NOT_FOUND, check(null))
    }

    @Test
    fun deletingATravellerRemovesItsPassportsApplicationsAndFaces() {
        val travellerId = newTraveller()
        PassportRepository.insertPassport(IdDocument(scan("PA1234567", "1", "AUS"), true, travellerId)).await()
        ItemAsyncOps.insertItem(Application2(travellerId, ApplicationType.CONVICTION, emptyList(), null, null, null, null)).await()
        RecordAsyncOps.insertRecord(FaceCapture(LivenessResult("img", "0.9", null, true, null, null, null), false, travellerId)).await()
        val traveller = RecordQuery.getRecord(travellerId).await()!!.traveller!!

        assertEquals(true, CardAsyncOps.deleteCard(traveller).await())

        assertEquals(null, RecordQuery.getRecord(travellerId).await())
        assertEquals(emptyList<Application2>(), ItemAsyncOps.getItems().await())
        assertEquals(null, PassportRepository.getPassport(1).await())
    }
}
