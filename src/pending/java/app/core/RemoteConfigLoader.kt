/*
 * Builds the app's configuration map. Local defaults are written into RemoteConfig.store, then
 * values from a Firebase Remote Config JSON entry overwrite them, and the map is assigned back to
 * the store. The companion also offers a single-key update, plus a private routine that turns an
 * input array into a string. That routine reverses the input, uses each element to index a
 * character table and subtracts a seed. Its helper methods are found by reflection and cached in
 * StringCipherSupport.methodCache. Errors from the remote parse go to ReporterDelegate instead of
 * being thrown.
 */
package app.core

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Method

class RemoteConfigLoader : BaseViewModel2() {

    companion object {

        // Lookup table and flags used by the string decoder
        private val cipherTable: CharArray? = charArrayOf()
        private val useCharInput = true
        private val cipherSeed = -816879428
        private val useByteInput = true
        private val methodNameData = byteArrayOf()

        /**
         * Puts one entry into the current store map and assigns that map back to
         * RemoteConfig.store, replacing any earlier value under the same key.
         */
        @JvmStatic
        fun updateValue(key: String, value: Any) {
            val map = RemoteConfig.store
            map[key] = value
            RemoteConfig.store = map
        }

        // Decodes an encoded string constant through reflectively resolved helper methods
        private fun decryptString(data: ByteArray?, chars: CharArray?, ints: IntArray?, offset: Int): String {
            // The cursor holds the loop index and length, and it is passed to the reflectively
            // invoked helper on each step of the loops below.
            val cursor = CipherCursor()
            var table = cipherTable
            try {
                // When a table exists, each of its characters is first passed through a cached
                // reflective method, and the mapped copy replaces the table for the lookups that
                // follow.
                if (table != null) {
                    val length = table.size
                    val mapped = CharArray(length)
                    for (index in 0 until length) {
                        // Each method is looked up only when its cache key is empty, then reused
                        // for later characters and later calls.
                        var method = StringCipherSupport.methodCache[1717773828]
                        if (method == null) {
                            val owner = StringCipherSupport.loadClass(92 - Color.green(0),
                                    (-1 - android.os.Process.getGidForName("")).toChar(),
                                    6 - (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>
                            method = owner.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                            StringCipherSupport.methodCache[1717773828] = method
                        }
                        mapped[index] = (method as Method).invoke(null, table[index].code) as Char
                    }
                    table = mapped
                }

                var seedMethod = StringCipherSupport.methodCache[-1017362242]
                if (seedMethod == null) {
                    val owner = StringCipherSupport.loadClass(View.resolveSizeAndState(0, 0, 0) + 342,
                            (5127 - View.combineMeasuredStates(0, 0)).toChar(), Color.red(0) + 4) as Class<*>
                    seedMethod = owner.getMethod(decodeMethodName(0, 0, 1), Int::class.javaPrimitiveType)
                    StringCipherSupport.methodCache[-1017362242] = seedMethod
                }
                // The seed comes from invoking a second cached method on cipherSeed and is
                // subtracted from every output character.
                val seed = (seedMethod as Method).invoke(null, cipherSeed) as Int

                if (useByteInput) {
                    cursor.length = data!!.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        // Input is read back to front: output position i takes input element
                        // length - 1 - i, adds offset, and uses the sum as a table index. For a
                        // three-element input, output 0 comes from element 2.
                        result[cursor.index] = table!![data[cursor.length - 1 - cursor.index] + offset] - seed
                        var method = StringCipherSupport.methodCache[-1915575590]
                        if (method == null) {
                            val owner = StringCipherSupport.loadClass(168 - View.resolveSize(0, 0),
                                    View.MeasureSpec.getMode(0).toChar(), TextUtils.getOffsetBefore("", 0) + 4) as Class<*>
                            method = owner.getMethod(decodeMethodName(0, 0, 2), Any::class.java, Any::class.java)
                            StringCipherSupport.methodCache[-1915575590] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    }
                    return String(result)
                }

                if (!useCharInput) {
                    cursor.length = ints!!.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        // On this path the offset is subtracted from the element before indexing,
                        // unlike the byte path, where it is added.
                        result[cursor.index] = table!![ints[cursor.length - 1 - cursor.index] - offset] - seed
                        cursor.index++
                    }
                    return String(result)
                }

                cursor.length = chars!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] = table!![chars[cursor.length - 1 - cursor.index].code - offset] - seed
                    var method = StringCipherSupport.methodCache[-1915575590]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = StringCipherSupport.loadClass(169
                                - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                KeyEvent.getDeadChar(0, 0).toChar(), TextUtils.indexOf("", '0', 0) + 5) as Class<*>
                        method = owner.getMethod(decodeMethodName(0, 0, 2), Any::class.java, Any::class.java)
                        StringCipherSupport.methodCache[-1915575590] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                }
                return String(result)
            } catch (e: Throwable) {
                // Reflective calls wrap failures in InvocationTargetException, so the underlying
                // cause is rethrown when there is one.
                throw e.cause ?: e
            }
        }

        /**
         * Builds a byte string whose length is 1 - count * 3. The first byte is 111 - shift, and
         * each later byte subtracts the next value read from methodNameData. Every call in this
         * class passes count 0, so the length is 1 and only that first byte is produced.
         */
        private fun decodeMethodName(start: Short, count: Int, shift: Byte): String {
            var value = 4 - start * 2
            val length = 1 - count * 3
            val source: ByteArray? = methodNameData
            var step = 111 - shift
            val out = ByteArray(length)
            var written: Int
            var position = value
            if (source == null) {
                written = 0
            } else {
                value = step
                out[0] = value.toByte()
                written = 1
                if (written == length) {
                    return toHiByteString(out)
                }
                step = source[position].toInt()
            }
            while (true) {
                value -= step
                position++
                out[written++] = value.toByte()
                if (written == length) {
                    break
                }
                step = source!![position].toInt()
            }
            return toHiByteString(out)
        }

        // Same result as the String(byte[], 0) constructor
        private fun toHiByteString(bytes: ByteArray): String {
            // Each byte is masked to 0..255 before becoming a char, so negative bytes map to
            // 128..255 instead of sign-extended values.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }

    /**
     * buildDefaults mutates the store map itself, so this assignment hands back the same instance,
     * now holding the defaults plus the remote values.
     */
    fun applyDefaults() {
        RemoteConfig.store = buildDefaults()
    }

    /**
     * Local defaults are written first and loadRemoteConfig runs last, so any key present in the
     * remote JSON overrides the value set here.
     */
    private fun buildDefaults() = RemoteConfig.store.apply {
        // Skip EKyC steps - TEST KEYs
        put("test_key_skip_read_chip_passport_toggle", false)
        put("TEST_KEY_OTP_BY_PASS", "000000")
        put("test_key_skip_face_liveness_toggle", false)
        put("test_key_skip_face_quality_toggle", false)
        put("test_key_skip_face_1_to_1_toggle", false)

        // PAYMENT ENVIRONMENT
        put("ENV_KEY_STRIPE_PAYMENT_PUBLISHABLE_KEY",
                decryptString(byteArrayOf(), null, null, AndroidCharacter.getMirror('0').code + 79).intern())
        put("ENV_KEY_GOOGLE_PAY_ENVIRONMENT", 1)

        // APPLICATION VERSION
        put("GLOBAL_KEY_APP_VERSION", "1.13.2")

        // REMOTE CONFIG <= Firebase
        loadRemoteConfig(this)
    }

    /**
     * Reads the JSON string stored under ConfigKey.APP_CONFIG and copies each ConfigKey2 entry
     * found there into config under its tamKey. Keys absent from the JSON keep their defaults.
     */
    private fun loadRemoteConfig(config: HashMap<String, Any>) {
        try {
            val string = FirebaseRemoteConfig.getInstance().getString(ConfigKey.APP_CONFIG.value)
            val type = object : TypeToken<LinkedTreeMap<String, Any>>() {}.type
            // Because the target is a generic map, Gson turns every JSON number into a Double, so
            // integer fields arrive as values like 3.0.
            val jsonObject = Gson().fromJson<LinkedTreeMap<String, Any>>(string, type)

            ConfigKey2.values().map {
                val value = jsonObject[it.key]
                if (value != null) {
                    when (value) {
                        is Double -> {
                            // For INT fields 3.0 is stored as 3, and toInt truncates, so 2.9
                            // becomes 2. A Double under any field type other than INT or DOUBLE is
                            // dropped.
                            when (it.type) {
                                FieldType.INT -> config[it.tamKey] = value.toInt()
                                FieldType.DOUBLE -> config[it.tamKey] = value
                                else -> {
                                }
                            }
                        }
                        is String, is ArrayList<*>, is Boolean -> config[it.tamKey] = value
                        else -> config[it.tamKey] = value
                    }
                }
            }
        } catch (e: Exception) {
            // Malformed JSON is reported here, and so is an empty string, which parses to null and
            // makes the lookup throw. Entries copied before the failure stay in config.
            ReporterDelegate.delegate?.onError(e)
        }
    }
}
