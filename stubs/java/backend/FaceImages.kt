/*
 * Part of the backend replacement (see BackendServer): the face-analysis service's image work,
 * done on the images that the app sends (base64 JPEG or PNG) with the JDK's ImageIO.
 */
package backend

import java.io.ByteArrayInputStream
import java.util.Base64
import javax.imageio.ImageIO

object FaceImages {
    private const val SIDE = 16

    /** One decoded image: its size and a SIDE x SIDE grey thumbnail. */
    class Frame(val base64: String, val width: Int, val height: Int, val grey: DoubleArray) {
        val brightness: Double get() = grey.average()
        val contrast: Double get() = Math.sqrt(grey.map { (it - brightness) * (it - brightness) }.average())
        val compliant: Boolean get() = width >= 64 && height >= 64 && brightness in 40.0..220.0 && contrast > 8
    }

    /** Null when the text is not a base64 image. */
    fun decode(text: String): Frame? {
        if (text.length < 32) return null
        val bytes = try {
            Base64.getMimeDecoder().decode(text.substringAfter("base64,"))
        } catch (e: IllegalArgumentException) {
            return null
        }
        val image = try {
            ImageIO.read(ByteArrayInputStream(bytes))
        } catch (e: Exception) {
            null
        } ?: return null
        val grey = DoubleArray(SIDE * SIDE)
        for (y in 0 until SIDE) for (x in 0 until SIDE) {
            val rgb = image.getRGB(x * image.width / SIDE, y * image.height / SIDE)
            grey[y * SIDE + x] = 0.299 * (rgb shr 16 and 0xff) + 0.587 * (rgb shr 8 and 0xff) + 0.114 * (rgb and 0xff)
        }
        return Frame(text, image.width, image.height, grey)
    }

    /** 1 for the same picture, falling towards 0 as the thumbnails differ. */
    fun similarity(a: Frame, b: Frame): Double =
        1 - a.grey.indices.sumOf { Math.abs(a.grey[it] - b.grey[it]) } / (a.grey.size * 255.0)
}
