package aero.sita.tam.eta.features.personalinfo

import app.core.Address3
import app.core.AddressFormState
import app.core.AddressMapper
import app.core.AliasFormMapper
import app.core.ApplicantDetailsMapper
import app.core.AsyncDatabase
import app.core.BaseApplication
import app.core.CardAsyncOps
import app.core.DatabaseManager
import app.core.DeclarationLookup
import app.core.HostTestApp
import app.core.NameAliasMapper
import app.core.NameChangeRecord
import app.core.Note
import app.core.NotificationChannel2
import app.core.PersonDetails
import app.core.PersonalInfo
import app.core.PersonalInfoDtoMapper
import app.core.PersonalInfoRepository
import app.core.PassportRepository
import app.core.IdDocument
import app.core.PersonalInfoViewModel
import app.core.ScanResult
import app.core.PhoneNumber
import app.core.PhoneType
import app.core.PostalAddress
import app.core.ScanViewModel
import app.core.TravelerProfileConverter
import app.core.TravellerMapper2
import app.core.TravellerPlaceRepository
import app.core.TripRepository
import app.core.data.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Personal details of a traveller: saved at the end of the stepper, then edited (other names and contact
 * details, the job of UpdateAliasActivity and UpdateContactDetailsActivity). Those screens read the traveller
 * id under a hidden extra key and stop there, as the code does; the jobs run from their view model
 * (ScanViewModel) and repository (PersonalInfoRepository), built as the Dagger graph would build them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class PersonalInfoJobsTest {
    private val context get() = BaseApplication.requireInstance()

    @Before
    fun openDatabase() {
        DatabaseManager.databaseHolder.database = null
        DatabaseManager.initDatabase("2468")
    }

    private fun repository() = PersonalInfoRepository(context, ApplicantDetailsMapper(AliasFormMapper(context), TravellerMapper2(), AddressMapper()),
        TravellerPlaceRepository(TravelerProfileConverter(NameAliasMapper(context)), TripRepository()))

    private fun editor() = ScanViewModel(
        TripRepository(),
        PersonalInfoDtoMapper(context, DeclarationLookup(), NameAliasMapper(context)),
        repository(),
        PersonalInfoViewModel())

    /** A traveller whose personal details the stepper saved. */
    private fun storedTraveller(): Long {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        AsyncDatabase.insertAsync(PersonalInfo(travellerId, "AUS", emptyList<NameChangeRecord>(),
            PostalAddress("1 Main St", "Sydney", "NSW", "2000", "Australia", "AU"), "jane@example.org",
            NotificationChannel2.Email, listOf(PhoneNumber("61", "400000000", PhoneType.MOBILE)))).await()
        return travellerId
    }

    @Test
    fun editedOtherNamesAndEmailAreSavedAndShownAgain() {
        val travellerId = storedTraveller()
        val editor = editor()
        editor.selectedId.value = travellerId
        val shown = editor.items.await()!!
        assertEquals("jane@example.org", shown.note)

        editor.selectedItem.value = shown.copy(note = "jane.citizen@example.org",
            sections = listOf(PersonDetails("JANE", "SMITH", "F", "Marriage")))
        assertTrue(editor.submit().await()!!)

        val again = editor().apply { selectedId.value = travellerId }.items.await()!!
        assertEquals("jane.citizen@example.org", again.note)
        assertEquals(listOf("SMITH"), again.sections.map { it.surname })
        assertEquals("Sydney", TripRepository().getPersonalInfo(travellerId).await()!!.contact.city)
    }

    @Test
    fun nothingIsSavedWithoutATraveller() {
        val editor = editor()
        assertFalse(editor.submit().await()!!)
    }

    /** The stepper's review-and-save step, as its repository does it for the traveller the stepper made. */
    @Test
    fun reviewedDetailsAreSavedForTheTravellerAndMarkIt() {
        val note = Note(0, false, 0, 0, "1.0")
        note.id = CardAsyncOps.insertCard(note).await()!!
        val reviewed = AddressFormState(null, emptyList(), Address3("1 Main St", "Sydney", "NSW", "2000", "Australia", "AU"), "jane@example.org", emptyList())

        assertNull(repository().searchApplications(note.id, reviewed, null).await())
        assertNull(TripRepository().getPersonalInfo(note.id).await())

        assertTrue(repository().searchApplications(note.id, reviewed, note).await()!!)
        val record = TripRepository().getTraveller(note.id).await()!!
        assertTrue(record.traveller!!.flagged)
        assertEquals("jane@example.org", record.personalInfo!!.email)
        assertEquals("Sydney", record.personalInfo!!.contact.city)
    }

    /**
     * A traveller's profile (the applicant-details job: passports, other names, contacts), as the profile
     * screens' repository answers it; those screens stop at the hidden traveller-id key.
     */
    @Test
    fun travellerProfileHoldsPassportsOtherNamesAndContacts() {
        val travellerId = storedTraveller()
        val scan = ScanResult("PA1234567", "P", "JANE", "CITIZEN", "CITIZEN<<JANE", "F", "1990-01-02", "AUS", null, "2031-03-05",
            "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null, "P<AUSCITIZEN<<JANE", null, true, null)
        PassportRepository.insertPassport(IdDocument(scan, false, travellerId)).await()
        val editor = editor().apply { selectedId.value = travellerId }
        editor.selectedItem.value = editor.items.await()!!.copy(sections = listOf(PersonDetails("JANE", "SMITH", "F", "Marriage")))
        assertTrue(editor.submit().await()!!)

        val profile = repository().getApplicationById(travellerId).await()!!
        assertEquals("Jane Citizen", profile.name)
        assertEquals(travellerId, profile.travellerId)
        assertTrue(profile.primaryPassport != null)
        assertEquals(listOf("SMITH"), profile.aliases.map { it.surname })
        assertEquals("jane@example.org", profile.email)
        assertTrue(profile.mobilePhone!!.contains("400000000"))
        assertTrue(profile.address!!.contains("Sydney"))
    }
}
