package app.core

import backend.TestBackend
import backend.TestBackend.await
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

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
        val result = await(ServiceLocator.searchPlaces(face(dark = 60), "not an image"))!!
        assertNull(result.score)
        assertNull(result.code)
    }

    /** A PNG with a face-sized oval of the given grey on a light ground, as base64. */
    private fun face(dark: Int): String {
        val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 96) for (x in 0 until 96) {
            val inFace = (x - 48) * (x - 48) / 900.0 + (y - 48) * (y - 48) / 1600.0 <= 1
            val v = if (inFace) dark else 230
            img.setRGB(x, y, (v shl 16) or (v shl 8) or v)
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }
}
