/*
 * Tests the store that saves app notices with their acknowledged or declined state and loads them
 * back in the same order. HostKeyStore is installed before each test. Loading returns null both
 * when nothing was saved and when the saved text is not valid JSON.
 */
package app.core

import aero.sita.mpclibrary.AppNotice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppNoticeStoreTest {
    @Before
    fun deviceKeyStore() {
        HostKeyStore.install()
    }

    @Test
    fun agreementsAreRecordedAndReadBack() {
        val accepted = AppNotice(77, null, "Conditions of use", "<p>Use</p>", "3")
        accepted.acknowledged()
        val declined = AppNotice(88, null, "Information agreement", "<p>Info</p>", "1")
        declined.declined()

        AppNoticeStore.saveAgreements(listOf(accepted, declined))

        val loaded = AppNoticeStore.loadAgreements()!!
        assertEquals(listOf(accepted, declined), loaded)
        assertTrue(loaded[0].isAcknowledged())
        assertFalse(loaded[1].isAcknowledged())
    }

    @Test
    fun nothingRecordedOrUnreadableGivesNull() {
        assertNull(AppNoticeStore.loadAgreements())
        // Malformed JSON under the preference key that the store reads must give null rather than
        // an exception.
        Preferences.putString("ek_app_notice_agreements", "{not json")
        assertNull(AppNoticeStore.loadAgreements())
    }
}
