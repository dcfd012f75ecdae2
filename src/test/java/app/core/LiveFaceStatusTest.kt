package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.data.await
import app.core.data.unlockApp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveFaceStatusTest {
    @Before
    fun openDatabase() {
        unlockApp()
    }

    /** The notice screen asks this before an application: a traveller whose passport holds but who has no face yet must give one. */
    @Test
    fun aTravellerWithoutAFaceNeedsANewLiveFace() {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        PassportRepository.insertPassport(IdDocument(ScanResult("PA1234567", "P", "JANE", "CITIZEN", "CITIZEN<<JANE", "F", "1990-01-02",
            "AUS", null, "2031-03-05", "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
            "P<AUSCITIZEN<<JANE", null, true, null), false, travellerId)).await()
        // The status is read on the app's process lifecycle, which a screen in the foreground starts.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        assertEquals(true, FaceStatusRepository(TripRepository(), DefaultModule()).isHidden(travellerId).await())
    }
}
