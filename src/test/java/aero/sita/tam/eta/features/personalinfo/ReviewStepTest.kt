package aero.sita.tam.eta.features.personalinfo

import aero.sita.android.core.di.AutoInjectFragment
import aero.sita.tam.eta.features.personalinfo.presentation.confirm.ConfirmPersonalInfoFragment
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.AddressMapper
import app.core.AliasFormMapper
import app.core.ApplicantDetailsMapper
import app.core.AsyncDatabase
import app.core.BaseApplication
import app.core.CardAsyncOps
import app.core.ContactView
import app.core.DatabaseManager
import app.core.NameAliasMapper
import app.core.NameChangeRecord
import app.core.Note
import app.core.NotificationChannel2
import app.core.PersonalInfo
import app.core.PersonalInfoRepository
import app.core.PersonalInfoViewModel
import app.core.PhoneNumber
import app.core.PhoneType
import app.core.PostalAddress
import app.core.R
import app.core.TravelerProfileConverter
import app.core.TravellerDetailsViewModel
import app.core.TravellerMapper2
import app.core.TravellerPlaceRepository
import app.core.TripRepository
import app.core.ViewModelFactory
import app.core.data.await
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import javax.inject.Provider

/**
 * The review step of the personal-info stepper (review_info in PersonalInfoActivity's graph). The stepper
 * itself stops at its hidden traveller key, so the step is hosted in a plain activity that holds the
 * stepper's shared TravellerDetailsViewModel, as PersonalInfoActivity does, for a traveller the earlier
 * steps saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReviewStepTest.App::class)
class ReviewStepTest {
    /** Hands the step the view model factory that the app's Dagger graph would give it. */
    class App : BaseApplication(), HasAndroidInjector {
        val factory by lazy {
            val repository = PersonalInfoRepository(this, ApplicantDetailsMapper(AliasFormMapper(this), TravellerMapper2(), AddressMapper()),
                TravellerPlaceRepository(TravelerProfileConverter(NameAliasMapper(this)), TripRepository()))
            ViewModelFactory(mapOf<Class<out ViewModel>, Provider<ViewModel>>(
                TravellerDetailsViewModel::class.java to Provider { TravellerDetailsViewModel(repository, PersonalInfoViewModel()) }))
        }
        override fun androidInjector(): AndroidInjector<Any> = AndroidInjector { (it as AutoInjectFragment).viewModelFactory = factory }
    }

    @Test
    fun reviewShowsTheDetailsSavedForTheTraveller() {
        DatabaseManager.databaseHolder.database = null
        DatabaseManager.initDatabase("2468")
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        AsyncDatabase.insertAsync(PersonalInfo(travellerId, "AUS", emptyList<NameChangeRecord>(),
            PostalAddress("1 Main St", "Sydney", "NSW", "2000", "Australia", "AU"), "jane@example.org",
            NotificationChannel2.Email, listOf(PhoneNumber("61", "400000000", PhoneType.MOBILE)))).await()

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val app = BaseApplication.requireInstance() as App
        ViewModelProvider(host, app.factory)[TravellerDetailsViewModel::class.java].travellerId = travellerId
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ConfirmPersonalInfoFragment()).commitNow()

        val contacts = host.findViewById<ContactView>(R.id.contact_cv)
        val deadline = System.currentTimeMillis() + 10_000
        while (contacts.email == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals("jane@example.org", contacts.email)
        assertTrue(contacts.address!!.contains("Sydney"))
        assertTrue(contacts.mobilePhone!!.contains("400000000"))
    }
}
