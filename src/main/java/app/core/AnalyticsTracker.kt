/*
 * Records a one-time home screen view. trackFirstHomeView reads a boolean flag through an
 * in-memory cache that is filled lazily from SecurePreferences. Only when the flag is false does
 * it send the event to ReporterDelegate's delegate and trigger Firebase In-App Messaging, and then
 * it stores true. clearFlag resets the stored value and the cache together, so the event can fire
 * again. The preference key is not written as a literal: flagKey rebuilds it on each call with
 * decrypt, which maps a key table and a width through reflectively resolved methods, substitutes
 * character pairs and applies a final XOR.
 */
package app.core

import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import java.lang.reflect.Method

object AnalyticsTracker {

    /**
     * The event goes out with a null bundle. If no delegate is set, the safe call skips it and
     * only the in-app messaging trigger runs.
     */
    private fun logScreenEvent(event: AnalyticsEvent) {
        ReporterDelegate.delegate?.onSaveState(event, null)
        FirebaseInAppMessaging.getInstance().triggerEvent(event.getEventName())
    }

    /**
     * Writes false to storage and to the cache together, so readFlag cannot keep returning a stale
     * true.
     */
    fun clearFlag() {
        SecurePreferences.putBoolean(flagKey(), false)
        cachedFlag = false
    }

    fun trackFirstHomeView() {
        // Checking before writing makes repeated calls do nothing once the flag is true, so the
        // event is logged at most once until clearFlag runs.
        if (!readFlag()) {
            logScreenEvent(AnalyticsEvent.SCREEN_VIEW_HOME_FIRST)
            SecurePreferences.putBoolean(flagKey(), true)
            cachedFlag = true
        }
    }

    private fun readFlag(): Boolean {
        // Null means the flag has not been read yet. The first call loads it with false as the
        // default, and later calls use the cached value.
        if (cachedFlag == null) {
            cachedFlag = SecurePreferences.securePreferences
                .getBoolean(flagKey(), false)
        }
        return cachedFlag ?: false
    }

    /**
     * Null until the first read or write, then mirrors the stored flag.
     */
    private var cachedFlag: Boolean? = null

    // String decryption tables
    private var keyChars: CharArray? = null
    private var keyChar: Char = ' '
    private val keyBytes: ByteArray = byteArrayOf()
    private val keyMask: Int = 0xEB

    init {
        keyChar = '\u3b58'
        keyChars = charArrayOf()
    }

    // Preference key of the stored flag
    private fun flagKey(): String = decrypt(25, charArrayOf(), 114.toByte()).intern()

    // Bigram substitution over the key table, then an XOR mask
    private fun decrypt(length: Int, data: CharArray, shift: Byte): String {
        // The table characters are mapped through mapChar into a fresh array, so keyChars itself
        // is left unchanged.
        val state = CipherState()
        var table = keyChars
        if (table != null) {
            val mapped = CharArray(table.size)
            for (index in table.indices) {
                mapped[index] = mapChar(table[index])
            }
            table = mapped
        }
        // The code of the mapped width character is the row length used in every row * width +
        // column index below.
        val width = mapChar(keyChar)
        val result = CharArray(length)
        var pairsEnd = length
        // An odd length leaves the last character unpaired, and it is only shifted back. For
        // example, length 25 gives pairsEnd 24, and result[24] becomes data[24] - shift.
        if (length % 2 != 0) {
            pairsEnd = length - 1
            result[pairsEnd] = (data[pairsEnd].code - shift).toChar()
        }
        // Pairs are taken two at a time from index 0. A pairsEnd of 0 or 1 skips the loop.
        if (pairsEnd > 1) {
            state.index = 0
            while (state.index < pairsEnd) {
                state.firstChar = data[state.index]
                state.secondChar = data[state.index + 1]
                // A repeated character is not looked up in the table; both copies are only
                // shifted.
                if (state.firstChar == state.secondChar) {
                    result[state.index] = (state.firstChar.code - shift).toChar()
                    result[state.index + 1] = (state.secondChar.code - shift).toChar()
                } else if (locatePair(state, width) == state.secondColumn) {
                    val first = shiftedIndex(state, width)
                    val second = state.secondRow * width.code + state.secondColumn
                    result[state.index] = table!![first]
                    result[state.index + 1] = table[second]
                } else if (state.firstRow == state.secondRow) {
                    state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                    state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                    val first = state.firstRow * width.code + state.firstColumn
                    val second = state.secondRow * width.code + state.secondColumn
                    result[state.index] = table!![first]
                    result[state.index + 1] = table[second]
                } else {
                    val first = state.firstRow * width.code + state.secondColumn
                    val second = state.secondRow * width.code + state.firstColumn
                    result[state.index] = table!![first]
                    result[state.index + 1] = table[second]
                }
                state.index += 2
            }
        }
        // The XOR covers every position after substitution, including the unpaired last character
        // and repeated pairs.
        for (index in 0 until length) {
            result[index] = (result[index].code xor 0x359A).toChar()
        }
        return String(result)
    }

    // The helpers below resolve a reflective method once, cache it and rethrow the underlying cause on failure
    private fun mapChar(value: Char): Char {
        try {
            // The resolved Method is kept in ReflectionCache under a fixed key, so class lookup
            // and getMethod run only when the cache has no entry.
            var method = ReflectionCache.cache[-1790289737]
            if (method == null) {
                val owner = ReflectionCache.resolveClass(48, '\u0000', 4) as Class<*>
                // offset is the size of keyBytes, so the generated name depends on that array's
                // length.
                val offset = keyBytes.size.toByte()
                val start = (offset - 5).toByte()
                method = owner.getMethod(
                    methodName(offset.toInt(), start, (start + 1).toByte()),
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.cache[-1790289737] = method
            }
            // Invoked statically with the character's code, and the result is cast back to Char.
            return (method as Method).invoke(null, value.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    private fun locatePair(state: CipherState, width: Char): Int {
        try {
            var method = ReflectionCache.cache[1868284406]
            if (method == null) {
                val owner = ReflectionCache.resolveClass(206, '\u0000', 4) as Class<*>
                val objectType = Any::class.java
                val intType = Int::class.javaPrimitiveType
                method = owner.getMethod(
                    methodName(0, (-1).toByte(), 0.toByte()),
                    objectType, objectType, intType, objectType, objectType, intType,
                    objectType, objectType, intType, objectType, objectType, intType, objectType
                )
                ReflectionCache.cache[1868284406] = method
            }
            val size = width.code
            // The same state and width are repeated across positions to fill the
            // thirteen-parameter signature.
            return (method as Method).invoke(
                null, state, state, size, state, state, size, state, state, size, state, state, size, state
            ) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    private fun shiftedIndex(state: CipherState, width: Char): Int {
        try {
            var method = ReflectionCache.cache[2042074509]
            if (method == null) {
                val owner = ReflectionCache.resolveClass(268, '\uDBC3', 4) as Class<*>
                val objectType = Any::class.java
                val intType = Int::class.javaPrimitiveType
                // 0xEB and 5 evaluates to 1, so offset is 1 and start is -1.
                val offset = (keyMask and 5).toByte()
                val start = (-offset).toByte()
                method = owner.getMethod(
                    methodName(offset.toInt(), start, (start + 1).toByte()),
                    objectType, objectType, intType, intType, objectType, objectType,
                    intType, intType, objectType, intType, objectType
                )
                ReflectionCache.cache[2042074509] = method
            }
            val size = width.code
            // As in locatePair, state and width are repeated to fill the eleven-parameter
            // signature.
            return (method as Method).invoke(
                null, state, state, size, size, state, state, size, size, state, size, state
            ) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Builds a method name from running sums over keyBytes
    private fun methodName(offset: Int, start: Byte, count: Byte): String {
        // value starts at 120 minus twice offset and is written as the first byte. Each later byte
        // adds keyBytes at the next position, so the name has count * 3 + 1 characters, each read
        // as 0 to 255.
        var value = 120 - offset * 2
        var position = start + 4
        val last = count * 3
        val bytes = ByteArray(last + 1)
        var index = -1
        while (true) {
            position++
            index++
            bytes[index] = value.toByte()
            // The check comes before the addition, so keyBytes is read count * 3 times, starting
            // at index start + 5.
            if (index == last) {
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
            }
            value += keyBytes[position]
        }
    }
}
