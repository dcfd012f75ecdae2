/*
 * Fires a one-time in-app messaging event the first time the home screen is shown, and records in
 * preferences that it has done so. triggerFirstScreen checks readFlag. Only while the flag is
 * false does it log the event through ErrorReporter.logger, trigger it in Firebase In-App
 * Messaging and store true. resetFlag stores false so the event can fire again. The preference key
 * is not a literal: decode rebuilds it on each use by running character pairs through round
 * functions that are found by reflection and cached in ReflectionCache.
 */
package app.core

import aero.sita.android.core.analytics.unified.UnifiedEvents
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import java.lang.reflect.Method
import kotlin.math.sign

object InAppTriggers {
    /**
     * Null until the first read. After that it mirrors the stored flag so later checks skip
     * preferences, and both writers update it together with the stored value.
     */
    private var flagCache: Boolean? = null

    // Keys of the two half-rounds of the string decoder
    private val firstRoundKey = '\ucb7b'
    private val firstRoundMask = '\u54d7'
    private val secondRoundKey = '\u38ea'
    private val secondRoundMask = '\u22c1'

    // Bytes from which the decoder builds the names of its reflectively called methods
    private val nameBytes = byteArrayOf()

    fun resetFlag() {
        // Color.argb(0, 0, 0, 0) is 0, so the key length is 25, the same as in readFlag.
        Preferences.putBoolean(decode(charArrayOf(), Color.argb(0, 0, 0, 0) + 25).intern(), false)
        flagCache = false
    }

    fun triggerFirstScreen() {
        if (!readFlag()) {
            triggerInAppEvent(UnifiedEvents.SCREEN_VIEW_HOME_FIRST)
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            // With a positive zoom-controls timeout its sign is 1, giving 26 - 1 = 25, the same
            // key length that resetFlag and readFlag use.
            Preferences.putBoolean(decode(charArrayOf(), 26 - zoomControlsTimeout.sign).intern(), true)
            flagCache = true
        }
    }

    private fun readFlag(): Boolean {
        if (flagCache == null) {
            flagCache = Preferences.getPreferences().getBoolean(decode(charArrayOf(), Color.argb(0, 0, 0, 0) + 25).intern(), false)
        }
        // The elvis fallback only satisfies the nullable type of the var, which cannot be
        // smart-cast; flagCache was just assigned.
        return flagCache ?: false
    }

    private fun triggerInAppEvent(event: UnifiedEvents) {
        // Logged only when a logger is set; the in-app trigger on the next line runs regardless.
        ErrorReporter.logger?.logEvent(event.eventName, Bundle())
        FirebaseInAppMessaging.getInstance().triggerEvent(event.eventName)
    }

    // Decodes an obfuscated string block by block in 16 rounds, the round function being looked up by reflection
    private fun decode(chars: CharArray, length: Int): String {
        // Passed to advance through reflection. The loop reads state.index and relies on advance
        // to move it forward, or it never ends.
        val state = DecodeState()
        val decoded = CharArray(chars.size)
        state.index = 0
        val block = CharArray(2)
        // Each pass reads chars at index and index + 1, so chars must hold an even count. The
        // result is cut to length, which must not exceed chars.size.
        while (state.index < chars.size) {
            block[0] = chars[state.index]
            block[1] = chars[state.index + 1]
            // sum starts at 58224 and drops by 40503 after each of the 16 rounds, going negative
            // in Int arithmetic: 17721 after round 1, -22782 after round 2.
            var sum = 58224
            for (round in 0 until 16) {
                val high = block[1]
                val low = block[0]
                // Each half-round mixes one half with the running sum and a shifted copy of
                // itself, and the reflected round function folds that into the other half with a
                // key. So block[1] changes first, and block[0] is then updated from the new
                // block[1].
                val mixedLow = (low.code + sum) xor ((low.code shl 4) + mask(firstRoundMask))
                block[1] = callRound(high.code, mixedLow, low.code ushr 5, firstRoundKey.code)
                val unchanged = block[0]
                val updated = block[1]
                val mixedHigh = (updated.code + sum) xor ((updated.code shl 4) + mask(secondRoundMask))
                block[0] = callRound(unchanged.code, mixedHigh, updated.code ushr 5, secondRoundKey.code)
                sum -= 40503
            }
            decoded[state.index] = block[0]
            decoded[state.index + 1] = block[1]
            advance(state)
        }
        return String(decoded, 0, length)
    }

    /**
     * Narrowing to Char keeps only the low 16 bits, so only the low 16 bits of the constant affect
     * the result.
     */
    private fun mask(key: Char): Int = (key.code.toLong() xor 0x214ebf5e90743f59L).toInt().toChar().code

    private fun callRound(vararg args: Any): Char {
        try {
            // The looked-up method is cached under a fixed Int key, so class loading and getMethod
            // run only on the first call.
            var method: Any? = ReflectionCache.methods.get(2127482964)
            if (method == null) {
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                // KeyEvent.normalizeMetaState(0) is 0, so the first argument is 5; the other two
                // come from platform calls with fixed inputs.
                val owner = ReflectionCache.loadClass(
                        5 - KeyEvent.normalizeMetaState(0),
                        (53132 - TextUtils.indexOf("", '0')).toChar(),
                        108 - zoomControlsTimeout.sign) as Class<*>
                val seed = nameBytes[0]
                val negated = (-seed).toByte()
                method = owner.getMethod(methodName(negated.toInt(), (negated + 1).toByte().toInt(), seed),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.methods.put(2127482964, method)
            }
            // Invoked as a static method (null receiver) with four Int arguments; the cast throws
            // unless the result is a Char.
            return (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            // Reflection wraps failures of the invoked method, so the cause is rethrown when
            // present and the original throwable otherwise.
            throw e.cause ?: e
        }
    }

    private fun advance(state: DecodeState) {
        try {
            var method: Any? = ReflectionCache.methods.get(-1573545550)
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                        KeyEvent.normalizeMetaState(0) + 5,
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                        287 - (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>
                // Both name arguments are narrowed to Byte, so negating and adding 1 wrap within
                // -128..127.
                val negated = (-nameBytes[0]).toByte()
                val next = (negated + 1).toByte()
                // Looks up a static method with two Object parameters; it is called with the same
                // DecodeState for both.
                method = owner.getMethod(methodName(negated.toInt(), next.toInt(), next), Any::class.java, Any::class.java)
                ReflectionCache.methods.put(-1573545550, method)
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Produces count * 3 + 1 characters. The first is seed * 2 + 118, and each later one is the
     * previous value minus the next byte of nameBytes, read from start + 5 onward. With count 1,
     * for example, it reads three source bytes and returns four characters.
     */
    private fun methodName(start: Int, count: Int, seed: Byte): String {
        var index = start + 4
        var value = seed * 2 + 118
        val last = count * 3
        val source = nameBytes
        val bytes = ByteArray(last + 1)
        var position = 0
        // value is an Int; each byte keeps only its low 8 bits.
        bytes[position] = value.toByte()
        while (position != last) {
            index++
            val next = source[index]
            position++
            value = -next + value
            bytes[position] = value.toByte()
        }
        // Each byte is masked to 0..255 and used as a character code, so negative bytes map to
        // characters 128..255.
        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
    }
}
