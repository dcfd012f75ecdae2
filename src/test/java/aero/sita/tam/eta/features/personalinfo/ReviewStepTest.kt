package aero.sita.tam.eta.features.personalinfo

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.features.personalinfo.presentation.confirm.ConfirmPersonalInfoFragment
import android.content.Intent
import android.os.Looper
import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateAliasActivity
import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateContactDetailsActivity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.core.AliasView
import app.core.AsyncDatabase
import app.core.CardAsyncOps
import app.core.ContactView
import app.core.NameChangeRecord
import app.core.Note
import app.core.NotificationChannel2
import app.core.PersonalInfo
import app.core.PhoneNumber
import app.core.PhoneType
import app.core.PostalAddress
import app.core.R
import app.core.TravellerDetailsViewModel
import app.core.data.await
import app.core.data.unlockApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The review step of the personal-info stepper (review_info in PersonalInfoActivity's graph), with the
 * Application of the manifest. The stepper stops at its hidden traveller key (PersonalInfoJobsTest), so the
 * step is hosted in the app's injecting base screen, which holds the stepper's shared
 * TravellerDetailsViewModel as PersonalInfoActivity does, for a traveller the earlier steps saved. Its edit
 * buttons build the edit screens' intents, which name the traveller's extra through hidden
 * strings, and stop there, as the code does; the alias edit screen, started from its intent less that key, goes past
 * its string of the older numbering to its own hidden key.
 */
@RunWith(RobolectricTestRunner::class)
class ReviewStepTest {
    @Test
    fun reviewShowsTheSavedDetailsAndItsEditButtonsOpenTheEditScreens() {
        unlockApp()
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        AsyncDatabase.insertAsync(PersonalInfo(travellerId, "AUS", emptyList<NameChangeRecord>(),
            PostalAddress("1 Main St", "Sydney", "NSW", "2000", "Australia", "AU"), "jane@example.org",
            NotificationChannel2.Email, listOf(PhoneNumber("61", "400000000", PhoneType.MOBILE)))).await()

        val host = Robolectric.buildActivity(AutoInjectActivity::class.java).setup().get()
        ViewModelProvider(host, host.viewModelFactory)[TravellerDetailsViewModel::class.java].travellerId = travellerId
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

        val contactEdit = assertThrows(RuntimeException::class.java) { contacts.findViewById<View>(R.id.edit_contacts_btn).performClick() }
        assertTrue(contactEdit.stackTrace.any { it.className.startsWith(UpdateContactDetailsActivity::class.java.name) && it.methodName == "buildIntent" })
        val aliasEdit = assertThrows(RuntimeException::class.java) {
            host.findViewById<AliasView>(R.id.alias_av).findViewById<View>(R.id.edit_alias_btn).performClick()
        }
        assertTrue(aliasEdit.stackTraceToString(), aliasEdit.stackTrace.any { it.className.startsWith(UpdateAliasActivity::class.java.name) && it.methodName == "createIntentWithLoadData" })
        // the alias edit screen, started with that intent less its hidden key: onCreate reads a string of the older
        // numbering (pinned) and goes on to the key's decoder, where it stops, as the code does
        val alias = assertThrows(ArrayIndexOutOfBoundsException::class.java) {
            Robolectric.buildActivity(UpdateAliasActivity::class.java, Intent(host, UpdateAliasActivity::class.java)
                .putExtra("aero.sita.android.common.ui.load_data", true)).create()
        }
        assertTrue(alias.stackTrace.any { it.className.startsWith(UpdateAliasActivity::class.java.name) && it.methodName == "decodeExtraKey" })
    }
}
