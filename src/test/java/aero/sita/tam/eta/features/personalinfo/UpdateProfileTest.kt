package aero.sita.tam.eta.features.personalinfo

import app.core.AddressMapper
import app.core.AliasFormMapper
import app.core.ApplicantDetailsMapper
import app.core.AsyncDatabase
import app.core.BaseApplication
import app.core.CardAsyncOps
import app.core.DatabaseManager
import app.core.DeclarationLookup
import app.core.NameAliasMapper
import app.core.NameChangeRecord
import app.core.Note
import app.core.NotificationChannel2
import app.core.PersonDetails
import app.core.PersonalInfo
import app.core.PersonalInfoDtoMapper
import app.core.PersonalInfoRepository
import app.core.PersonalInfoViewModel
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Edit other names and contact details (UpdateAliasActivity's job). The screen reads its traveller id
 * under a hidden extra key and stops there, as the code does; the job runs from its view model
 * (ScanViewModel) on the app's repositories, built as the Dagger graph would build them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = UpdateProfileTest.App::class)
class UpdateProfileTest {
    class App : BaseApplication()

    private val context get() = BaseApplication.requireInstance()

    @Before
    fun openDatabase() {
        DatabaseManager.databaseHolder.database = null
        DatabaseManager.initDatabase("2468")
    }

    private fun editor() = ScanViewModel(
        TripRepository(),
        PersonalInfoDtoMapper(context, DeclarationLookup(), NameAliasMapper(context)),
        PersonalInfoRepository(context, ApplicantDetailsMapper(AliasFormMapper(context), TravellerMapper2(), AddressMapper()),
            TravellerPlaceRepository(TravelerProfileConverter(NameAliasMapper(context)), TripRepository())),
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
}
