package app.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/** Face images for the face tests: camera frames for the camera stand-in, portraits for the face comparison. */
object TestFaces {
    /** A 480x640 camera frame: a skin-coloured face inside the oval guide on a light wall. */
    fun frame(): ByteArray {
        val bitmap = wall()
        Canvas(bitmap).drawOval(150f, 180f, 330f, 460f, Paint().apply { color = Color.rgb(200, 140, 110) })
        return jpeg(bitmap)
    }

    /** The same camera frame with no face: the light wall alone. */
    fun background(): ByteArray = jpeg(wall())

    private fun wall(): Bitmap =
        Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 205, 210)) }

    private fun jpeg(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()

    /** A PNG with a face-sized oval of the given grey on a light ground, as base64. */
    fun portrait(dark: Int): String {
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
