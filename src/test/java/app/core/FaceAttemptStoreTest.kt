package app.core

import aero.sita.sif.temp.SitaSDK
import android.os.Looper
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A face capture attempt as FaceCaptureActivity3 checks it (AttemptCheck, with the facade the app's
 * RegulaDocumentScanner sets up): the face record goes into the SDK's profile database
 * (ProfileDatabase_Impl through ProfileDatabaseProvider, which opens the database anew on each call)
 * and the attempt is allowed when the face is good, or refused below the configured attempt limit.
 */
@RunWith(RobolectricTestRunner::class)
class FaceAttemptStoreTest {

    @After
    fun clearFacade() {
        for (name in listOf("applicationContext", "documentModule", "uiConfig", "optionalConfig", "analytics")) {
            SitaSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    private fun attempt(face: BookingRecord, verifier: FaceVerifier): List<Boolean> = runBlocking {
        flow { AttemptCheck(face, verifier).run(this) }.toList()
    }

    @Test
    fun attemptIsStoredAndJudged() {
        Preferences.putString(ConfigKey.APP_CONFIG.value, """{"faceCaptureMaxAttempt": 3}""")
        RegulaDocumentScanner().init()
        shadowOf(Looper.getMainLooper()).idle()
        // The traveller's profile row that the registration keeps; the face rows reference it.
        runBlocking { ProfileDatabaseProvider.getDatabase().historyTable().insert(SyncRecord(id = 7L)) }
        val verifier = FaceVerifier().apply { lastProfileId.value = 7L }

        assertEquals(listOf(true), attempt(BookingRecord(enabled = true, archived = false, status = "LIVE"), verifier))
        assertEquals(listOf(false), attempt(BookingRecord(enabled = false, archived = false, status = "SPOOF"), verifier))

        val stored = runBlocking { ProfileDatabaseProvider.getDatabase().sessionTable().getFacesByProfileId(7L) }
        assertEquals(listOf("LIVE", "SPOOF"), stored.map { it.status })
        assertEquals(listOf(7L, 7L), stored.map { it.version })
    }
}
