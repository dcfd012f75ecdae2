/*
 * Shows a loading view while it fetches a traveller's visa or ETA status from
 * VisaDetailRepository, then either opens CheckETADetailsActivity or shows a dialog and closes.
 * newIntent stores the traveller id under an extra key built at run time by decodeString, and
 * onCreate reads the id back with a key built by decodeChars. Both builders rebuild text from
 * encoded tables by calling static methods found through ReflectionCache. cachedMethod memoises
 * those lookups by integer key, and unwrapping rethrows the cause of a failed reflective call.
 * onCreate must set travellerId and viewModel before loadVisaStatus runs.
 */
package aero.sita.tam.eta.ui.application

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import app.core.BaseActivity
import app.core.DecodeCursor
import app.core.DecodeState3
import app.core.DialogHelper2
import app.core.DocumentStatus
import app.core.ReflectionCache
import app.core.DialogUtils
import app.core.VisaDetailRepository
import app.core.VisaInfo
import app.core.observeOnce
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.android.synthetic.main.activity_request_check_eta.rlContent
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class RequestCheckETAActivity : BaseActivity() {

    /**
     * Assigned in onCreate before loadVisaStatus runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: VisaDetailRepository

    /**
     * Also used as the getLongExtra fallback, so an intent without the extra passes -1 to
     * getVisaDetails.
     */
    private var travellerId: Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_check_eta)

        // Takes the application package name length minus 6 and uses it as the output length for
        // decodeChars. For example, a 20-character package name gives 14. The application is
        // reached reflectively through ActivityThread.currentApplication rather than through this
        // activity.
        val keyLength = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context).applicationContext.packageName.length - 6
        // intern() returns the canonical instance of the rebuilt key before it is used for the
        // lookup.
        travellerId = intent.getLongExtra(decodeChars(charArrayOf(), keyLength).intern(), -1)

        viewModel = ViewModelProvider(this).get(VisaDetailRepository::class.java)

        loadVisaStatus()
    }

    private fun loadVisaStatus() {
        // Makes the loading area visible while the request runs; each outcome below hides it
        // again.
        showContent()

        lifecycle.coroutineScope.launch {
            // Each emission from the flow is observed only once, so repeated LiveData updates
            // after the first do not reach this callback.
            viewModel.getVisaDetails(travellerId).collect { visaStatus ->
                visaStatus.observeOnce(this@RequestCheckETAActivity) { info ->
                    if (info == null) {
                        // A null result offers a retry that calls loadVisaStatus again and
                        // launches a fresh coroutine; the other callback closes the screen.
                        DialogUtils.showNetworkError(this@RequestCheckETAActivity, { loadVisaStatus() }, true) {
                            finish()
                        }
                    } else {
                        when (info.visaStatus) {
                            // Both of these statuses open the details screen. The return skips the
                            // hideContent call at the bottom, because the content is already
                            // hidden here.
                            DocumentStatus.FoundValid, DocumentStatus.Referred -> {
                                openDetailsFor(info)
                                hideContent()
                                return@observeOnce
                            }

                            else -> {
                                // Any other status, including unknown ones, ends with a confirm
                                // dialog that closes the screen without an exit animation.
                                DialogHelper2.showConfirmDialog(this@RequestCheckETAActivity, R.string.unable_to_get_eta_or_visa_number, R.string.please_use_online_checkin) {
                                    finishWithoutAnimation()
                                }
                            }
                        }
                    }
                    // Reached after the network-error branch and after the confirm-dialog branch.
                    hideContent()
                }
            }
        }
    }

    private fun openDetailsFor(info: VisaInfo) {
        startActivity(CheckETADetailsActivity.IntentFactory.createIntent(this, info))
        // Finishing after startActivity removes this loading screen from the back stack.
        finish()
    }

    private fun showContent() {
        // The ?. makes this do nothing when rlContent is null.
        rlContent?.visibility = View.VISIBLE
    }

    private fun hideContent() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        rlContent?.visibility = View.INVISIBLE
    }

    private fun finishWithoutAnimation() {
        finish()
        // Passing 0 for both animations right after finish suppresses the exit transition.
        overridePendingTransition(0, 0)
    }

    fun closesWithoutAnimation(): Boolean {
        return true
    }

    override fun hasOptionsMenu(): Boolean {
        return true
    }

    companion object {

        /**
         * XORed with table entries and keys before use. Only the low 8 or 16 bits survive the
         * later toByte or toShort truncation.
         */
        private const val TABLE_MASK = 0x2ad082eab15ec222L

        /**
         * Read by decodeString only when the byte-table path is not taken.
         */
        private var shortTable: ShortArray? = null
        private val nameBytes: ByteArray? = byteArrayOf()
        private const val nameSeed = 41
        /**
         * Mutable keys read by decodeString; each is XORed with TABLE_MASK before it is used as an
         * offset or length.
         */
        private var tableOffset = 821614086
        private var lengthKey = -1319189936
        private var byteTable: ByteArray? = byteArrayOf()
        private var builderKey = 1434153102

        fun newIntent(context: Context, travellerId: Long): Intent {
            val intent = Intent(context, RequestCheckETAActivity::class.java)
            // A long-press timeout below 65536 ms shifts to 0, which gives -98.
            val lengthSeed = -98 - (ViewConfiguration.getLongPressTimeout() shr 16)
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            // compareTo(-1L) returns 1 for any non-negative thread time, so xorKey is 0.
            val xorKey = (1 - currentThreadTimeMillis.compareTo(-1L)).toByte()
            val minVolume = AudioTrack.getMinVolume()
            // AudioTrack.getMinVolume returns 0.0f, so signOf gives 0.
            val shift = signOf(minVolume).toShort()
            val uptimeMillis = SystemClock.uptimeMillis()
            // Any positive uptime has sign 1, which makes offset 2119822300.
            val offset = uptimeMillis.sign + 2119822299
            val builderSeed = (ViewConfiguration.getTapTimeout() shr 16) + 467291573
            intent.putExtra(decodeString(lengthSeed, xorKey, shift, offset, builderSeed).intern(), travellerId)
            return intent
        }

        // Rebuilds an obfuscated string from the byte or short table.
        private fun decodeString(lengthSeed: Int, xorKey: Byte, shift: Short, offset: Int, builderSeed: Int): String {
            val state = DecodeState3()
            val builder = StringBuilder()
            val lengthKeyValue = lengthKey
            var length = unwrapping {
                val method = cachedMethod(-1915690158) {
                    (ReflectionCache.loadClass(16 - (android.os.Process.myPid() shr 22),
                        ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 61966).toChar(),
                        Color.red(0) + 4) as Class<*>)
                        .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }
                method.invoke(null, lengthSeed, lengthKeyValue) as Int
            }
            // A length of -1 selects the table path. fromTable, 0 or 1, is also added to the start
            // position below.
            val fromTable = if (length == -1) 1 else 0
            if (fromTable != 0) {
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val mapped = ByteArray(size)
                    for (index in 0 until size) {
                        val value = table[index]
                        // Each byte passes through a reflective one-int method and goes into a
                        // local copy.
                        mapped[index] = unwrapping {
                            val method = cachedMethod(1731243617) {
                                val tableClass = ReflectionCache.loadClass(TextUtils.getOffsetBefore("", 0) + 256,
                                    (57663 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 4) as Class<*>
                                tableClass.getMethod(decodeName(0, 0, -1), Int::class.javaPrimitiveType)
                            }
                            method.invoke(null, value.toInt()) as Byte
                        }
                    }
                    table = mapped
                }
                if (table != null) {
                    val original = byteTable
                    val tableOffsetValue = tableOffset
                    val tableIndex = unwrapping {
                        val method = cachedMethod(-1915690158) {
                            val minVolume = AudioTrack.getMinVolume()
                            (ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatDelay() shr 16) + 16,
                                (61966 - signOf(minVolume)).toChar(),
                                4 - TextUtils.getOffsetAfter("", 0)) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        }
                        method.invoke(null, offset, tableOffsetValue) as Int
                    }
                    // The length is the low byte of (table byte xor mask) plus (lengthKey xor
                    // mask), truncated to a byte. This keeps it within -128..127.
                    length = ((original!![tableIndex].toLong() xor TABLE_MASK).toInt().toByte()
                        + (lengthKey.toLong() xor TABLE_MASK).toInt()).toByte().toInt()
                } else {
                    // The 16-bit path indexes shortTable at offset plus the unmasked tableOffset.
                    length = ((shortTable!![offset + (tableOffset.toLong() xor TABLE_MASK).toInt()].toLong()
                        xor TABLE_MASK).toInt().toShort() + (lengthKey.toLong() xor TABLE_MASK).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length skips decoding and returns an empty string.
            if (length > 0) {
                // The start index for the reads below, which walk the table backwards through
                // position--.
                state.position = offset + length - 2 + (tableOffset.toLong() xor TABLE_MASK).toInt() + fromTable
                val builderKeyValue = builderKey
                val result = unwrapping {
                    val method = cachedMethod(2093516494) {
                        val stateClass = ReflectionCache.loadClass(300 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            Color.alpha(0).toChar(), 4 - (android.os.Process.myPid() shr 22)) as Class<*>
                        val first = (nameSeed and 7).toByte()
                        val second = (first - 1).toByte()
                        stateClass.getMethod(decodeName(first.toShort(), second.toInt(), (second - 1).toByte().toInt()),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                    }
                    // The reflective call receives the state and the builder. Its result is cast
                    // back to StringBuilder, and state.current is appended as the first character.
                    method.invoke(null, state, builderSeed, builderKeyValue, builder)
                }
                (result as StringBuilder).append(state.current)
                // Each later character is previous.code plus ((value + shift) xor xorKey). For
                // example, previous 'A' (65), value 3, shift 0 and xorKey 0 give 'D'.
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val mapped = ByteArray(size)
                    for (index in 0 until size) {
                        // This copy only decides fromBytes; the loop reads byteTable directly and
                        // XORs again.
                        mapped[index] = (table[index].toLong() xor TABLE_MASK).toInt().toByte()
                    }
                    table = mapped
                }
                val fromBytes = if (table != null) 1 else 0
                state.count = 1
                // count starts at 1 because the first character is already appended, so length - 1
                // more are added.
                while (state.count < length) {
                    if (fromBytes != 0) {
                        val value = (byteTable!![state.position--].toLong() xor TABLE_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor TABLE_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }

        private fun decodeName(seed: Short, lengthSeed: Int, offset: Int): String {
            // lengthSeed 0 gives a one-byte name, and the loop returns before source is read.
            val size = 1 - lengthSeed * 3
            val source = nameBytes
            // Each following byte is the previous value minus source at the next position.
            var current = seed * 3 + 97
            var position = offset + 4
            val bytes = ByteArray(size)
            var index = 0
            if (source == null) {
                // With no source, the start value is lowered by position before the first byte is
                // written.
                current += -position
            }
            while (true) {
                bytes[index] = current.toByte()
                if (++index == size) {
                    return asciiString(bytes)
                }
                position++
                current += -source!![position]
            }
        }
    }
}

/**
 * XORed with the key characters below; toChar keeps only the low 16 bits.
 */
private const val CHAR_MASK = 0x65ad41a248a997a0L

private val methodNameBytes: ByteArray? = byteArrayOf()
/**
 * Keys for the two halves of each round in decodeChars, first and second respectively.
 */
private val firstShiftKey = '\u3cd9'
private val firstMixKey = '\u0c2a'
private val secondShiftKey = '\u8225'
private val secondMixKey = '\u20f0'

// Decodes an obfuscated string stored as pairs of chars.
private fun decodeChars(encoded: CharArray, length: Int): String {
    val cursor = DecodeCursor()
    val decoded = CharArray(encoded.size)
    cursor.index = 0
    val pair = CharArray(2)
    // Consumes encoded two characters per iteration and writes the pair back at the same index.
    while (cursor.index < encoded.size) {
        pair[0] = encoded[cursor.index]
        pair[1] = encoded[cursor.index + 1]
        // sum starts at 58224 and drops by 40503 after each of the 16 rounds, wrapping as a plain
        // Int.
        var sum = 58224
        for (round in 0 until 16) {
            val second = pair[1]
            val first = pair[0]
            val firstMixed = (first.code + sum) xor
                ((first.code shl 4) + (firstShiftKey.code.toLong() xor CHAR_MASK).toInt().toChar().code)
            val firstShifted = first.code ushr 5
            pair[1] = unwrapping {
                val method = cachedMethod(990813885) {
                    val minVolume = AudioTrack.getMinVolume()
                    val complexToFloat = TypedValue.complexToFloat(0)
                    (ReflectionCache.loadClass(36 - signOf(minVolume), (26739 - signOf(complexToFloat)).toChar(),
                        4 - (android.os.Process.myPid() shr 22)) as Class<*>)
                        .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }
                // The new second half comes from a reflective four-int call on the old second
                // half, the mixed and shifted values of the first half, and firstMixKey.
                method.invoke(null, second.code, firstMixed, firstShifted, firstMixKey.code) as Char
            }
            val updated = pair[1]
            val other = pair[0]
            // The second step of the round mixes the already-updated pair[1], so these two steps
            // must run in this order.
            val secondMixed = (updated.code + sum) xor
                ((updated.code shl 4) + (secondShiftKey.code.toLong() xor CHAR_MASK).toInt().toChar().code)
            val secondShifted = updated.code ushr 5
            pair[0] = unwrapping {
                val method = cachedMethod(990813885) {
                    val classId = 36 - Color.red(0)
                    val classKey = (View.getDefaultSize(0, 0) + 26739).toChar()
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    (ReflectionCache.loadClass(classId, classKey, signOf(complexToFraction) + 4) as Class<*>)
                        .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }
                method.invoke(null, other.code, secondMixed, secondShifted, secondMixKey.code) as Char
            }
            sum -= 40503
        }
        decoded[cursor.index] = pair[0]
        decoded[cursor.index + 1] = pair[1]
        // Nothing else in the loop changes cursor.index, so the outer loop advances only through
        // this reflective call on the cursor.
        unwrapping {
            val method = cachedMethod(-1175592799) {
                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                val cursorClass = ReflectionCache.loadClass(elapsedRealtimeNanos.sign + 97,
                    (packedPositionForGroup.sign + 33488).toChar(), View.MeasureSpec.getSize(0) + 6) as Class<*>
                cursorClass.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
            }
            method.invoke(null, cursor, cursor)
        }
    }
    // length must lie between 0 and encoded.size, otherwise the String constructor throws.
    return String(decoded, 0, length)
}

private fun decodeMethodName(length: Byte, offset: Int, seed: Short): String {
    var current = 108 - seed * 2
    // All-zero arguments give size 1, start 108 and position 4, so the loop returns after one byte
    // without reading source.
    val size = length * 4 + 1
    var position = offset * 4 + 4
    val source = methodNameBytes
    val bytes = ByteArray(size)
    var index = 0
    if (source == null) {
        // With no source, the start value becomes position minus size and reading begins one slot
        // later.
        current = position + -size
        position++
    }
    while (true) {
        bytes[index] = current.toByte()
        if (++index == size) {
            return asciiString(bytes)
        }
        val delta = source!![position]
        position++
        current += -delta
    }
}

// Same as the deprecated String(byte[], hibyte) constructor with a high byte of 0.
private fun asciiString(bytes: ByteArray): String =
    String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

/**
 * NaN fails both comparisons and maps to -1.
 */
private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

/**
 * lookup runs only on a cache miss. Different call sites that pass the same key share one cached
 * Method.
 */
private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
    var method: Any? = ReflectionCache.cache[key]
    if (method == null) {
        method = lookup()
        ReflectionCache.cache[key] = method
    }
    return method as Method
}

// Rethrows the cause of a failed reflective call when there is one.
private inline fun <T> unwrapping(block: () -> T): T =
    try {
        block()
    } catch (e: Throwable) {
        // A reflective invoke wraps the target's throwable in InvocationTargetException, so
        // throwing its cause surfaces the original error. Throwables without a cause, such as
        // failed lookups, are rethrown unchanged.
        throw e.cause ?: e
    }
