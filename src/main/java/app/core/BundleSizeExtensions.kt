package app.core

import android.os.Bundle
import android.util.Size
import android.util.SizeF

object BundleSizeExtensions {
    /**
     * Inserts a [Size] value into the mapping of the given [bundle], replacing any existing value
     * for the given key. Either key or value may be null.
     *
     * @param key a String, or null
     * @param value a Size object, or null
     */
    @JvmStatic
    fun putSize(bundle: Bundle, key: String?, value: Size?) {
        bundle.putSize(key, value)
    }

    /**
     * Inserts a [SizeF] value into the mapping of the given [bundle], replacing any existing value
     * for the given key. Either key or value may be null.
     *
     * @param key a String, or null
     * @param value a SizeF object, or null
     */
    @JvmStatic
    fun putSizeF(bundle: Bundle, key: String?, value: SizeF?) {
        bundle.putSizeF(key, value)
    }
}
