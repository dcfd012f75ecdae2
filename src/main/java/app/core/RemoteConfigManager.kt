/*
 * Keeps app settings in the shared ConfigStore.store map. putConfig writes single entries and
 * getExternalLink reads them. applyDefaults writes fixed flags and environment values into that
 * map, then overlays values from Firebase Remote Config. The remote step reads one JSON string
 * stored under ConfigKey.APP_CONFIG and copies only the entries that ConfigKey2 names, converting
 * JSON numbers by each key's declared type. One default is built at runtime by decodeString. It
 * runs each character through a reflectively loaded method cached in ReflectionCache.methods, then
 * may rotate and reverse the result.
 */
package app.core

import aero.sita.tam.eta.remoteconfig.ExternalLink
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Remote config and local config wrapping + business logic.
 */
class RemoteConfigManager @Inject constructor() : BaseViewModel() {

    companion object {

        /**
         * Passed as the second argument to the reflected per-character transform.
         */
        private var decodeKey = -1315085
        /**
         * Table that decodeName reads as it builds a name.
         */
        private val NAME_BYTES = byteArrayOf()

        /**
         * Stores a single value in the local configuration.
         */
        @JvmStatic
        fun putConfig(key: String, value: Any) {
            // Writes into the shared map, replacing any earlier value under the same key.
            ConfigStore.store[key] = value
        }

        /** The remote config's address for the link, held under its name; null when unset. */
        @JvmStatic
        fun getExternalLink(link: ExternalLink): String? = ConfigStore.store[link.name] as? String

        /**
         * Decodes an encoded character table into a string, stored in [out] at index 0.
         * Each character is shifted by [offset], transformed through a reflectively resolved method,
         * then optionally rotated by [rotation] and reversed.
         */
        private fun decodeString(chars: CharArray, length: Int, reverse: Boolean, rotation: Int, offset: Int, out: Array<Any?>) {
            // The state object is handed to the reflected advance method, so the loop index lives
            // in it and not in a local.
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            try {
                // Nothing in this loop increments state.index directly; only the reflected advance
                // call moves it forward.
                while (state.index < length) {
                    state.current = chars[state.index]
                    // Offset is added to the code before the reflected transform is applied.
                    result[state.index] = (offset + state.current.code).toChar()
                    val position = state.index
                    // Looks up the method in the cache first; it is resolved and stored only on
                    // the first miss, so later characters skip the reflection lookup.
                    var transform = ReflectionCache.methods[-2072511395]
                    if (transform == null) {
                        val type = ReflectionCache.loadClass(
                            KeyEvent.getDeadChar(0, 0) + 5,
                            View.resolveSize(0, 0).toChar(),
                            247 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        ) as Class<*>
                        transform = type.getMethod(decodeName(0, 0, 0), Int::class.java, Int::class.java)
                        ReflectionCache.methods[-2072511395] = transform
                    }
                    // The reflected method takes the shifted code and decodeKey, and its result is
                    // cast back to Char.
                    result[position] = (transform as Method).invoke(null, result[position].code, decodeKey) as Char

                    // advances state.index
                    var advance = ReflectionCache.methods[818140888]
                    if (advance == null) {
                        advance = (ReflectionCache.loadClass(
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 5,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            40 - (Process.myPid() shr 22)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods[818140888] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }

                // Rotates left by rotation places using a copy: with length 5 and rotation 2, a
                // sequence abcde becomes cdeab.
                if (rotation > 0) {
                    state.rotation = rotation
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                    System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
                }

                // Reverses into a new array, again advancing the index only through the reflected
                // call.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = result[length - state.index - 1]
                        var advance = ReflectionCache.methods[818140888]
                        if (advance == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            advance = (ReflectionCache.loadClass(
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 4,
                                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                                40 - TextUtils.indexOf("", "", 0, 0)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[818140888] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                    result = reversed
                }
            } catch (e: Throwable) {
                // Method.invoke wraps thrown exceptions in InvocationTargetException, so the cause
                // is rethrown to surface the original error.
                throw e.cause ?: e
            }
            // The result goes out through the caller's one-slot array instead of a return value.
            out[0] = String(result)
        }

        /**
         * Builds a method name from [NAME_BYTES].
         */
        private fun decodeName(first: Byte, second: Short, third: Short): String {
            // The value written first is derived from second, and each later one adds the next
            // table byte to the previous value.
            var source = 4 - first * 3
            var value = second * 2 + 103
            val bytes: ByteArray? = NAME_BYTES
            val doubled = third * 2
            // The buffer holds 1 - 2*third bytes, and the loop ends when index reaches last.
            val buffer = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            if (bytes == null) {
                val next = source + 1
                index = 0
                value = source + last
                source = next
            } else {
                index = 0
            }
            while (true) {
                buffer[index] = value.toByte()
                if (index == last) {
                    return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xff).toChar() })
                }
                index++
                val next = bytes!![source]
                source++
                value = next + value
            }
        }
    }

    /**
     * Reset local configuration to default.
     */
    fun applyDefaults() {
        // Assigns the map that buildTestDefaults returns, which is the same map object, now
        // updated.
        ConfigStore.store = buildTestDefaults()
    }

    private fun buildTestDefaults(): HashMap<String, Any?> {
        // apply edits the current map in place and returns it, so keys not set here keep their
        // earlier values.
        return ConfigStore.store.apply {
            // These flags default to false; a remote entry with a matching tamKey replaces them
            // later in loadRemoteConfig.
            this["test_key_skip_read_chip_passport_toggle"] = false
            this["TEST_KEY_OTP_BY_PASS"] = "000000"
            this["test_key_skip_face_liveness_toggle"] = false
            this["test_key_skip_face_quality_toggle"] = false
            this["test_key_skip_face_1_to_1_toggle"] = false
            // A one-slot array receives the decoded string from decodeString.
            val decoded = arrayOfNulls<Any>(1)
            decodeString(
                charArrayOf(),
                42 - Color.alpha(0),
                false,
                ImageFormat.getBitsPerPixel(0) + 16,
                ImageFormat.getBitsPerPixel(0) + 225,
                decoded
            )
            // intern gives back the canonical String instance for the decoded value.
            this["ENV_KEY_STRIPE_PAYMENT_PUBLISHABLE_KEY"] = (decoded[0] as String).intern()
            this["ENV_KEY_GOOGLE_PAY_ENVIRONMENT"] = 1
            this["GLOBAL_KEY_APP_VERSION"] = "1.17.0"
            // Runs last, so remote values replace the defaults above under the same keys.
            loadRemoteConfig(this)
        }
    }

    /**
     * Inject remote fields to the config, only sync up with [ConfigKey2]'s fields
     */
    private fun loadRemoteConfig(config: HashMap<String, Any?>) {
        // Any failure while reading, parsing or copying is logged, and entries already written
        // stay in the map.
        try {
            // Gson reads JSON numbers into an untyped map as Double, which is why the copy step
            // checks for Double.
            FirebaseRemoteConfig.getInstance().getString(ConfigKey.APP_CONFIG.value).let { data ->
                Gson().fromJson<LinkedTreeMap<String, Any>>(data, object : TypeToken<LinkedTreeMap<String, Any>>(){}.type)
            }.let {
                // map serves only to loop over every ConfigKey2 entry; keys missing from the
                // remote JSON are skipped.
                ConfigKey2.values().map { key ->
                    it[key.key]?.let { value ->
                        if (value is Double) {
                            // A remote 3.0 for an INT key is stored as 3, and 2.7 becomes 2
                            // because toInt truncates; other declared types leave a Double
                            // unwritten.
                            when (key.type) {
                                FieldType.INT -> config[key.tamKey] = value.toInt()
                                FieldType.DOUBLE -> config[key.tamKey] = value
                                else -> {}
                            }
                        } else {
                            // Strings, booleans, lists and nested objects are stored as Gson
                            // produced them, with no type check.
                            config[key.tamKey] = value
                        }
                    }
                }
            }
        } catch (e: Exception) {
            ErrorReporter.logger?.logError(e)
        }
    }
}
