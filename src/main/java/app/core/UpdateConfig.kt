/*
 * Parses update rules from JSON with Gson and turns them into an UpdateResult by comparing the
 * device SDK level and the installed app version name against the android section. checkUpdate
 * tests three cases in a fixed order: the minimum OS, then the forced minimum version, then the
 * latest version. In the latest-version branch it reads and writes Preferences under key strings
 * that are built at runtime by decodeChars. decodeChars shifts each char, passes it through a
 * method that is found by reflection and cached in ReflectionCache, and then optionally rotates
 * and reverses the result. equals, hashCode and toString depend only on androidConfig.
 */
package app.core

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.lang.reflect.Method

/**
 * Update rules read from JSON. Compares them with the device's SDK version and
 * the app's version to decide which update action applies.
 */
data class UpdateConfig(

        /**
         * Android section of the config: minimum OS version, minimum app version
         * and the most recent app version.
         */
        @SerializedName("android")
        private val androidConfig: VersionInfo

) {

    /**
     * State here is shared by every UpdateConfig instance, including the seed and the string
     * decoders that checkUpdate uses to build preference keys.
     */
    companion object Companion {

        private val scrambleTable: ByteArray = byteArrayOf()
        private val scrambleOffset: Int = '6'.toInt()
        private var counterLo: Int = 0
        private var counterHi: Int = 1
        private var tickA: Int = 0
        private var tickB: Int = 1

        /**
         * Set once by initSeed and passed as the second argument to the reflected mixing method
         * for every char that decodeChars handles.
         */
        private var seed: Int = 0

        /**
         * Runs when the companion is first loaded, so seed is already set before any decodeChars
         * call can read it.
         */
        init {
            initSeed()
            run { val t = tickB + 'I'.toInt(); tickA = t % 128; t % 2 }
        }

        private fun initSeed() {
            this.seed = -1315090
        }

        /**
         * Builds a string of 1 - 2*scrambleTableLength bytes. The first byte is 103 - 3*length,
         * and each later byte adds the next table entry, starting at offset 4 -
         * 3*scrambleTableOffset. With all arguments zero, the loop writes one byte and breaks
         * before it reads the table.
         */
        private fun decodeName(length: Int, scrambleTableOffset: Byte, scrambleTableLength: Short): String {
            val table = scrambleTable
            val actualLength = length
            val index = 1 - scrambleTableLength * 2
            var offset = 4 - scrambleTableOffset * 3
            var sum = 103 - actualLength * 3
            val result = ByteArray(index)
            var i = 0
            if (table == null) {
                sum += offset
                offset += 1
            }
            // The running sum is stored before the exit check, so byte k equals the starting sum
            // plus the first k table entries read from the offset.
            while (true) {
                result[i++] = sum.toByte()
                if (i == index) break
                sum += table[offset]
                offset += 1
            }
            // each byte becomes one char with a zero high byte
            return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
        }

        /**
         * Decodes [chars] into a string and stores it in out[0]. The chars are shifted
         * by [base], mixed through a reflectively loaded method, rotated by [rotation]
         * and optionally reversed.
         */
        private fun decodeChars(chars: CharArray, length: Int, reverse: Boolean, rotation: Int, base: Int, out: Array<Any?>) {
            val state = DecodeState()
            // chars must hold at least length entries, because each one is read by index into this
            // buffer.
            var decoded = CharArray(length)
            state.index = 0
            // Nothing in this loop body increments state.index, so the loop ends only through the
            // second reflected call changing state.
            while (state.index < length) {
                state.current = chars[state.index]
                // Shifts the char code by base. For example, base 258 and code 10 give 268.
                decoded[state.index] = (base + state.current.code).toChar()
                val position = state.index
                val encoded = decoded[position]
                val key = seed
                val mixed: Char = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = encoded.code
                    // The lookup runs only while the cache slot is empty. Once stored, later chars
                    // and calls reuse the same Method.
                    var method = ReflectionCache.cache[-2072511395]
                    if (method == null) {
                        val target = ReflectionCache.loadClass(KeyEvent.normalizeMetaState(0) + 5,
                                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(), Color.blue(0) + 247) as Class<*>
                        val zero: Byte = 0
                        val zeroCopy: Byte = zero
                        // The method name comes from decodeName with all-zero arguments, and the
                        // method takes two int parameters: the shifted char code and seed.
                        method = target.getMethod(decodeName(zero.toInt(), zeroCopy, zeroCopy.toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[-2072511395] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException. Rethrowing the cause lets callers see the
                    // original exception.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                decoded[position] = mixed
                // Called once per char with state in both argument positions. This is the only
                // step that can move state.index forward.
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.cache[818140888]
                    if (method == null) {
                        val opacityOffset = 5 - Drawable.resolveOpacity(0, 0)
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(opacityOffset,
                                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar(),
                                39 - TextUtils.indexOf("", '0', 0)) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.cache[818140888] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            // Rotates left by rotation, which must not exceed length. For length 5, shift 2 and
            // "abcde", the last three chars are copied to the front and the first two to the end,
            // giving "cdeab".
            if (rotation > 0) {
                run { val t = counterLo + 69; counterHi = t % 128; t % 2 }
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, decoded, 0, length - state.shift)
            }
            // Fills reversed back to front, so reversed[i] = decoded[length - 1 - i]. As in the
            // first loop, the index only advances through the reflected call.
            if (reverse) {
                run { val t = counterHi + 3; counterLo = t % 128; t % 2 }
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.cache[818140888]
                        if (method == null) {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            method = (ReflectionCache.loadClass(5
                                    - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                                    TextUtils.indexOf("", "", 0, 0) + 40) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[818140888] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                }
                decoded = reversed
            }
            // The result goes back through out[0] instead of a return value. Callers pass a
            // one-element array and read it afterwards.
            out[0] = String(decoded)
        }

        /**
         * Returns the current SDK version of the device.
         */
        val sdkVersion: Int
            get() = Build.VERSION.SDK_INT

        /**
         * Returns the app version that is compared against the config.
         */
        val currentVersion: String
            get() = DeviceInfo.getPackageInfo().versionName

        /**
         * Class method to convert from the incoming JSON into an object.
         *
         * @param json JSON input
         *
         * @return UpdateConfig, or null if the JSON could not be parsed
         */
        fun fromJson(json: String): UpdateConfig? {
            // Any exception raised while parsing is logged when a logger is set and turned into a
            // null result, so callers must handle null.
            return try {
                Gson().fromJson(json, UpdateConfig::class.java)
            } catch (ex: Exception) {
                ErrorReporter.logger?.logError(ex)
                null
            }
        }
    }

    /**
     * Compares the device SDK and the app version with the minimum and latest
     * versions of the config and returns the matching update status.
     */
    val checkUpdate: UpdateResult
        get() {
            // Checking the OS first means a device below minOS gets UNSUPPORTED_OS_VERSION even if
            // the app is also older than minVersion. For example, minOS "21" with SDK 19 stops
            // here. In the comparisons below, compareVersions returning -1 means the first version
            // is older.
            var result: UpdateResult
            // ensure the lowest OS supports this app
            if (sdkVersion < androidConfig.minOS.toInt()) {
                run { val t = tickB + 3; tickA = t % 128; t % 2 }
                result = UpdateResult.UNSUPPORTED_OS_VERSION
                run { val t = tickA + 41; tickB = t % 128; t % 2 }
                // make sure the current version >= the required force version
            } else if (VersionUtils.compareVersions(currentVersion, androidConfig.minVersion) == -1) {
                // Returned whenever the current version is older than minVersion, whatever
                // latestVersion says.
                result = UpdateResult.FORCE_UPDATE
                // if not, check to see if there is a RECOMMENDED or NO_ACTION
            } else if (VersionUtils.compareVersions(currentVersion, androidConfig.latestVersion) == -1) {
                // get any information that was previously saved
                val savedVersionKey: String by lazy {
                    val out = arrayOfNulls<Any>(1)
                    decodeChars(charArrayOf(), 31 - (ViewConfiguration.getScrollDefaultDelay() shr 16), false,
                            30 - (ViewConfiguration.getKeyRepeatDelay() shr 16), 258 - TextUtils.indexOf("", ""), out)
                    (out[0] as String).intern()
                }
                // A null default means a missing key gives null, and the condition below treats
                // that the same as an empty string.
                val previousSavedVersion = Preferences.getPreferences().getString(savedVersionKey, null)
                if (previousSavedVersion != null) {
                    run { val t = tickA + 53; tickB = t % 128; t % 2 }
                }
                // if nothing saved, or the saved version is older than latest, save the latest and recommend an update
                if (previousSavedVersion.isNullOrEmpty() || VersionUtils.compareVersions(previousSavedVersion, androidConfig.latestVersion) == -1) {
                    val latestVersionKey: String by lazy {
                        val minVolume = AudioTrack.getMinVolume()
                        val out = arrayOfNulls<Any>(1)
                        decodeChars(charArrayOf(), 31 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), false,
                                30 - ExpandableListView.getPackedPositionGroup(0L), View.MeasureSpec.makeMeasureSpec(0, 0) + 258, out)
                        (out[0] as String).intern()
                    }
                    // Storing latestVersion before returning RECOMMENDED_UPDATE records which
                    // version was offered. Later calls compare a stored value that is not older
                    // than latestVersion and return NO_ACTION.
                    Preferences.putString(latestVersionKey, androidConfig.latestVersion)
                    result = UpdateResult.RECOMMENDED_UPDATE
                } else result = UpdateResult.NO_ACTION
            } else result = UpdateResult.NO_ACTION


            // Exactly one of the four branches assigns result, so it is always set here.
            return result
        }

    /**
     * Overrides the data-class default and returns only androidConfig's text.
     */
    override fun toString(): String {
        val text = "${androidConfig})"
        run { val t = tickA + 5; tickB = t % 128; t % 2 }
        return text
    }

    /**
     * Uses only androidConfig, which matches the field that equals compares, so equal objects get
     * equal hashes.
     */
    override fun hashCode(): Int {
        run { val t = tickA + 'q'.toInt(); tickB = t % 128; t % 2 }
        val hash = androidConfig.hashCode()
        run { val t = tickB + 'E'.toInt(); tickA = t % 128; t % 2 }
        return hash
    }

    /**
     * Checks identity first, then the type, then compares androidConfig with its own equals. Any
     * non-UpdateConfig value, including null, is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            run { val t = tickA + '='.toInt(); tickB = t % 128; t % 2 }
            return true
        }

        if (other !is UpdateConfig) return false

        if (this.androidConfig != other.androidConfig) return false

        run { val t = tickB + '3'.toInt(); tickA = t % 128; t % 2 }
        return true
    }
}
