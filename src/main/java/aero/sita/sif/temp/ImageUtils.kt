/*
 * Turns bitmaps into Base64 text in two steps: a bitmap is first compressed to JPEG bytes, then
 * those bytes are Base64-encoded, so the bitmap overload of convert simply chains both.
 */
package aero.sita.sif.temp

import android.graphics.Bitmap
import android.util.Base64

import java.io.ByteArrayOutputStream

object ImageUtils {

    fun convert(bitmap: Bitmap,quality:Int = 100): String {
        return convert(convertToByteArray(bitmap,quality))
    }

    fun convertToByteArray(bitmap: Bitmap,quality:Int = 100): ByteArray {
        val stream = ByteArrayOutputStream()
        // Quality runs from 0 to 100; the default of 100 applies the least compression.
        bitmap.compress(
            Bitmap.CompressFormat.JPEG, quality,
            stream
        )
        return stream.toByteArray()
    }

    fun convert(byteArray: ByteArray): String {
        // Base64.DEFAULT inserts line breaks into the output.
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }
}
