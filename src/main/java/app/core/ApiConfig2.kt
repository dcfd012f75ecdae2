/*
 * Holds the fixed settings for an API client: base URL, key, client id, timeout, account id, event
 * listener and app version, with equality based on their values. When no key or client id is
 * passed, each is built from encoded char data by decodeDefault. decodeDefault runs each char
 * through transform and moves a shared DecoderState forward with advance. Both helpers find a
 * static method by reflection on first use and store it in ReflectionCache.classCache under a
 * fixed int, so later calls skip the lookup. decodeName rebuilds the method name for each lookup
 * from keyData.
 */
package app.core

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import okhttp3.EventListener

/**
 * Every property has a default, so callers pass only what differs: the timeout is in seconds and
 * defaults to 60, the account id and app version default to empty, and the listener may be null.
 */
class ApiConfig2(
    private val baseUrlField: String = backendUrl(),
    private val apiKey: String = defaultApiKey(),
    private val cid: String = defaultClientId(),
    private val timeoutSecondsField: Long = 60,
    private val accountIdField: String = "",
    private val listenerField: EventListener? = null,
    private val appVersionField: String = "",
) {

    companion object {
        /**
         * Byte steps that decodeName adds up to rebuild reflected method names.
         */
        private val keyData = byteArrayOf()
        private var xorKey = 5657439261048780821L

        @JvmStatic
        private fun defaultApiKey(): String =
            decodeDefault(charArrayOf(), TextUtils.lastIndexOf("", '0') + 5198).intern()

        @JvmStatic
        private fun defaultClientId(): String =
            decodeDefault(charArrayOf(), (ViewConfiguration.getScrollBarSize() shr 8) + 49103).intern()

        // Restores an encoded default string by running each char through the reflective decoder steps.
        @JvmStatic
        private fun decodeDefault(chars: CharArray, key: Int): String {
            // One DecoderState carries the key and index through both passes, and advance moves
            // the index rather than a plain increment, so each loop ends only as the reflected
            // method steps it.
            val state = DecoderState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val index = state.index
                val code = chars[state.index].code
                // Each transformed value is XORed with a mask made from xorKey and a constant,
                // then kept as a long.
                values[index] = transform(code, state) xor (xorKey xor 0x22b79fecf5833ebcL)
                advance(state)
            }
            val result = CharArray(length)
            // The second pass resets the index to 0 and keeps the low 16 bits of each long as a
            // char.
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = values[state.index].toInt().toChar()
                advance(state)
            }
            return String(result)
        }

        // Reflection failures are rethrown as their underlying cause when there is one.
        @JvmStatic
        private fun transform(code: Int, state: DecoderState): Long {
            try {
                // On a cache miss the owner class is resolved, its (int, Object, Object) method is
                // looked up and stored, so reflection runs once per process for this key.
                var method = ReflectionCache.classCache[-187610930]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 5,
                        (2718 - Drawable.resolveOpacity(0, 0)).toChar(),
                        View.combineMeasuredStates(0, 0) + 369
                    ) as Class<*>
                    val first = keyData[0]
                    method = owner.getMethod(
                        decodeName(first.toInt(), first.toInt(), first),
                        Int::class.java, Any::class.java, Any::class.java
                    )
                    ReflectionCache.classCache[-187610930] = method
                }
                // The state is passed as both object arguments, and the boxed result is cast back
                // to Long.
                return (method as Method).invoke(null, code, state, state) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        @JvmStatic
        private fun advance(state: DecoderState) {
            try {
                var method = ReflectionCache.classCache[-1539069862]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 5,
                        (TextUtils.lastIndexOf("", '0') + 2817).toChar(),
                        217 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    ) as Class<*>
                    val first = keyData[0]
                    method = owner.getMethod(
                        decodeName(first.toInt(), (first + 1).toByte().toInt(), first),
                        Any::class.java, Any::class.java
                    )
                    ReflectionCache.classCache[-1539069862] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        @JvmStatic
        private fun decodeName(offset: Int, start: Int, count: Byte): String {
            val bytes = keyData
            // The output has count*4+1 bytes: the first is start+104, and each later one adds the
            // next keyData byte to a running sum. For example, start 0 with steps 1 and 2 gives
            // 104, 105, 107.
            var pos = 4 - offset * 4
            var value = start + 104
            val last = count * 4
            val out = ByteArray(last + 1)
            for (i in 0..last) {
                out[i] = value.toByte()
                if (i < last) {
                    value += bytes[pos]
                    pos++
                }
            }
            // Each byte becomes the char with the same low 8 bits.
            return String(out, Charsets.ISO_8859_1)
        }
    }

    fun getBaseUrl(): String = baseUrlField

    fun getApiKey(): String = apiKey

    fun getClientId(): String = cid

    fun getTimeoutSeconds(): Long = timeoutSecondsField

    fun getAccountId(): String = accountIdField

    fun getListener(): EventListener? = listenerField

    fun getAppVersion(): String = appVersionField

    /**
     * Joins the field values with no separators between them.
     */
    override fun toString(): String = "" +
        baseUrlField + "" +
        apiKey + "" +
        cid + "" +
        timeoutSecondsField + "" +
        accountIdField + "" +
        listenerField + "" +
        appVersionField + ""

    /**
     * Uses the same fields as equals with a multiplier of 31, so equal configs hash alike; a null
     * listener adds 0.
     */
    override fun hashCode(): Int {
        var result = baseUrlField.hashCode()
        result = 31 * result + apiKey.hashCode()
        result = 31 * result + cid.hashCode()
        result = 31 * result + timeoutSecondsField.hashCode()
        result = 31 * result + accountIdField.hashCode()
        result = 31 * result + (listenerField?.hashCode() ?: 0)
        result = 31 * result + appVersionField.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiConfig2) return false
        if (baseUrlField != other.baseUrlField) return false
        if (apiKey != other.apiKey) return false
        if (cid != other.cid) return false
        if (timeoutSecondsField != other.timeoutSecondsField) return false
        if (accountIdField != other.accountIdField) return false
        // The listener is compared with its own equals, and two null listeners match.
        if (listenerField != other.listenerField) return false
        if (appVersionField != other.appVersionField) return false

        return true
    }
}
