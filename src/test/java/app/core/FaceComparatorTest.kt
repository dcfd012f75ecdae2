package app.core

import backend.TestBackend
import backend.TestBackend.await
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Face comparison as the app's start (EtaApplication) registers it in ServiceLocator, through the backend replacement.
 * Its job (same face matches, another does not) runs in PassportVerificationTest, from the add-traveller chain.
 */
@RunWith(RobolectricTestRunner::class)
class FaceComparatorTest {
    companion object {
        /** The backend replacement runs before the Application reads its base address. */
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.server
        }
    }

    @Test
    fun aBrokenImageGivesNoScore() {
        val result = await(ServiceLocator.searchPlaces(TestFaces.portrait(dark = 60), "not an image"))!!
        assertNull(result.score)
        assertNull(result.code)
    }
}
