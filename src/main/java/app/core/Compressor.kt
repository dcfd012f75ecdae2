package app.core

import android.graphics.BitmapFactory
import android.util.Base64
import aero.sita.sif.temp.ImageUtils

/**
 * Re-encodes a Base64 image (with or without a data-URL prefix) as a JPEG at the given quality,
 * the COMPRESSION_* settings (100 when unset). Text that decodes to no image is sent as given.
 */
object Compressor {

    fun compress(image: String, quality: Int): String {
        val bytes = Base64.decode(image.substring(image.indexOf(",") + 1), Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return image
        return Base64.encodeToString(ImageUtils.convertToByteArray(bitmap, quality), Base64.NO_WRAP)
    }
}
