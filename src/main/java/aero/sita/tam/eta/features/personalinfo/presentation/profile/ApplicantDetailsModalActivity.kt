/*
 * Shows applicant details in a modal layout, routes passport taps to the navigation helper and
 * adjusts margins when the orientation changes, while the companion builds the Intent that
 * launches it. createIntent calls decode to produce the extra key for the profile id, then adds
 * three Boolean extras under literal keys. decode gets its helper methods through ReflectionCache,
 * looking each up once by an integer key and caching it, and builds the string in a StringBuilder
 * driven by a DecodeState. methodName supplies those method names from nameBytes. Counters held in
 * the companion are shared by every call and updated as decoding runs.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.profile

import aero.sita.tam.eta.R
import aero.sita.tam.eta.features.personalinfo.presentation.base.BaseApplicantDetailsActivity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import app.core.DecodeState
import app.core.ReflectionCache
import java.io.Serializable
import java.lang.reflect.Method

/**
 * Overrides hooks of BaseApplicantDetailsActivity, supplying only the layout, the targets for
 * passport clicks and the margin adjustment.
 */
class ApplicantDetailsModalActivity : BaseApplicantDetailsActivity() {

    override fun setupViews() {
        setContentView(R.layout.activity_modal_applicant_details)
    }

    /**
     * The primary passport is always opened with false as the third argument, while the secondary
     * passport passes isProfileDeletable(), so only secondary passports carry that flag.
     */
    override fun onPrimaryPassportClick(passportId: Long?) {
        navigationHelper.openPassportDetails(this, passportId, false, true)
    }

    override fun onSecondaryPassportClick(passportId: Long?) {
        navigationHelper.openPassportDetails(this, passportId, isProfileDeletable(), true)
    }

    /**
     * The base handling runs first, then the single emptyTravelDocuments view is wrapped in a
     * one-element list so adjustMargins can treat it like any list of views.
     */
    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        val stubList: List<View> = listOf(findViewById<View>(R.id.emptyTravelDocuments))
        adjustMargins(orientation, stubList)
    }

    companion object {
        /**
         * Read only when encodedBytes is null; since encodedBytes is initialised to an array,
         * decode takes the byte paths.
         */
        private val encodedShorts: ShortArray? = null
        /**
         * An empty array; methodName never reads it for the shown calls, because each of them
         * returns after storing a single byte.
         */
        private val nameBytes = byteArrayOf()
        /**
         * These counters live in the companion, so every createIntent and decode call in the
         * process reads and rewrites the same values.
         */
        private var decodeCounter = 0
        private var decodeParity = 1
        private var intentCounter = 0
        private var intentParity = 1
        private val tableOffset = 574300344
        private val valueOffset = 623836949
        private val builderKey = -1470408245
        private val encodedBytes: ByteArray? = byteArrayOf()

        /**
         * The profile id goes under a decoded key and the three flags under literal keys, and the
         * Intent targets this activity.
         */
        fun createIntent(
            context      : Context,
            profileId   : Long?,
            isProfileDeletable   : Boolean,
            isPassportDeletable  : Boolean,
            isProfileModifyable : Boolean
        ): Intent {
            val intent = Intent(context, ApplicantDetailsModalActivity::class.java)
            val start = -118874032 - TextUtils.indexOf("", '0')
            val shift = (52 - AndroidCharacter.getMirror('0').code).toShort()
            val builderSeed = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1921669509
            val mask = (-16777200 - Color.rgb(0, 0, 0)).toByte()
            val lengthKey = ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 13
            val out = arrayOfNulls<Any>(1)
            // decode writes its result into the single slot of out, which is then cast to String;
            // a null slot would fail that cast.
            decode(start, shift, builderSeed, mask, lengthKey, out)
            // The nullable Long is passed as Serializable?, so a null profileId is stored as a
            // null extra rather than being skipped; intern returns the canonical copy of the
            // decoded key.
            intent.putExtra((out[0] as String).intern(), profileId as Serializable?)
            intent.putExtra("arg_deletable_profile", isProfileDeletable)
            intent.putExtra("arg_deletable_passport", isPassportDeletable)
            intent.putExtra("arg_editable_profile", isProfileModifyable)
            // With intentCounter still at 0, step is 33 and odd, so intentParity becomes 33 and
            // the intent is returned without throwing.
            val step = intentCounter + 33
            intentParity = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return intent
        }

        // Decodes an obfuscated string into out[0], resolving the helper methods reflectively.
        private fun decode(start: Int, shift: Short, builderSeed: Int, mask: Byte, lengthKey: Int, out: Array<Any?>) {
            // A length comes first from a reflective call. When that length is -1, it is rebuilt
            // from the encoded table. If the final length is positive, characters are read
            // backwards from state.position into builder, each one built from the character before
            // it.
            val state = DecodeState()
            val builder = StringBuilder()
            val valueOffsetCopy = valueOffset
            var length = try {
                // The same cache key is used again further down, so whichever lookup runs first
                // stores the Method and the other reuses it.
                var method = ReflectionCache.methodCache.get(-1531342336)
                if (method == null) {
                    val typeKey = (ViewConfiguration.getWindowTouchSlop() shr 8) + 5
                    val typeChar = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val type = ReflectionCache.loadClass(typeKey, typeChar, 315 - uptimeMillis.compareTo(0L)) as Class<*>
                    method = type.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1531342336, method)
                }
                (method as Method).invoke(null, lengthKey, valueOffsetCopy) as Int
            } catch (e: Throwable) {
                // Reflective failures reach here wrapped, so the underlying cause is rethrown when
                // present and the original Throwable otherwise.
                throw e.cause ?: e
            }
            // flag is 1 only for the -1 result; besides choosing the rebuild branch, it is later
            // added to the starting position.
            val flag = if (length == -1) {
                decodeParity = (decodeCounter + 29) % 128
                1
            } else {
                0
            }
            if (flag != 0) {
                var bytes = encodedBytes
                if (bytes != null) {
                    val count = bytes.size
                    val decoded = ByteArray(count)
                    for (i in 0 until count) {
                        val raw = bytes[i]
                        // Each byte passes through a second cached method, but the decoded array
                        // only replaces the local bytes; encodedBytes itself is unchanged and is
                        // read again below.
                        decoded[i] = try {
                            var method = ReflectionCache.methodCache.get(61448771)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    4 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    (65308 - Color.red(0)).toChar(),
                                    122 - Color.argb(0, 0, 0, 0)
                                ) as Class<*>
                                method = type.getMethod(methodName(55, 0, 0), Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(61448771, method)
                            }
                            (method as Method).invoke(null, raw.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    bytes = decoded
                }
                // Reached only when encodedBytes was non-null, so the short-table branch below
                // runs only if that array is null.
                if (bytes != null) {
                    decodeCounter = (decodeParity + 33) % 128
                    val source = encodedBytes
                    val tableOffsetCopy = tableOffset
                    val index = try {
                        var method = ReflectionCache.methodCache.get(-1531342336)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ReflectionCache.loadClass(
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 4,
                                (-1 - TextUtils.indexOf("", '0')).toChar(),
                                (KeyEvent.getMaxKeyCode() shr 16) + 314
                            ) as Class<*>
                            method = type.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1531342336, method)
                        }
                        (method as Method).invoke(null, start, tableOffsetCopy) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The table entry and the offset are added and truncated to a byte, so this
                    // rebuilt length lies between -128 and 127.
                    length = ((source!![index].toLong() xor 0x11aaa7ae252eff17L).toInt().toByte()
                            + (valueOffset.toLong() xor 0x11aaa7ae252eff17L).toInt()).toByte().toInt()
                    decodeParity = (decodeCounter + 51) % 128
                } else {
                    length = ((encodedShorts!![start + (tableOffset.toLong() xor 0x11aaa7ae252eff17L).toInt()].toLong()
                            xor 0x11aaa7ae252eff17L).toInt().toShort()
                            + (valueOffset.toLong() xor 0x11aaa7ae252eff17L).toInt()).toShort().toInt()
                }
            }
            // When length is zero or negative, no character is appended and out[0] becomes an
            // empty string.
            if (length > 0) {
                // The position is set at the far end of the run, because the loop below reads with
                // position-- and so walks the table downward.
                state.position = start + length - 2 + (tableOffset.toLong() xor 0x11aaa7ae252eff17L).toInt() + flag
                val builderKeyCopy = builderKey
                // The cached method receives the state, the seed, the key and builder; its result
                // is cast back to StringBuilder before state.currentChar is appended.
                val appended = try {
                    var method = ReflectionCache.methodCache.get(1142953811)
                    if (method == null) {
                        val typeKey = 5 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectionCache.loadClass(
                            typeKey,
                            (globalActionKeyTimeout.compareTo(0L) - 1).toChar(),
                            Color.green(0) + 232
                        ) as Class<*>
                        method = type.getMethod(
                            methodName(54, 0, 0),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(1142953811, method)
                    }
                    (method as Method).invoke(null, state, builderSeed, builderKeyCopy, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.currentChar)
                state.previousChar = state.currentChar
                // This loop builds another local decoded copy that the reading loop never uses;
                // that loop applies its own XOR directly to encodedBytes.
                var bytes = encodedBytes
                if (bytes != null) {
                    decodeParity = (decodeCounter + 97) % 128
                    val count = bytes.size
                    val decoded = ByteArray(count)
                    for (i in 0 until count) {
                        decoded[i] = (bytes[i].toLong() xor 0x11aaa7ae252eff17L).toInt().toByte()
                    }
                    bytes = decoded
                }
                val useBytes = bytes != null
                // Counting starts at 1 because one character is already appended, so the loop adds
                // length - 1 more; for a length of 5 it runs 4 times, for 5 characters in total.
                state.count = 1
                decodeCounter = (decodeParity + 121) % 128
                while (state.count < length) {
                    if (useBytes) {
                        val raw = (encodedBytes!![state.position--].toLong() xor 0x11aaa7ae252eff17L).toInt().toByte()
                        // Each character is the previous character's code plus the table value
                        // shifted, truncated to the element width and XORed with mask, so an early
                        // error carries through every later character.
                        state.currentChar = (state.previousChar.code + ((raw + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val raw = (encodedShorts!![state.position--].toLong() xor 0x11aaa7ae252eff17L).toInt().toShort()
                        state.currentChar = (state.previousChar.code + ((raw + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.currentChar)
                    state.previousChar = state.currentChar
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        // Builds a reflective method name from the name byte table.
        private fun methodName(first: Int, second: Int, third: Int): String {
            // With second and third at 0, as in every shown call, count and last are 0, the array
            // holds one byte, and value starts at 122 - first.
            var value = 122 - first
            var index = 3 - third * 4
            val source: ByteArray? = nameBytes
            val count = second * 2
            // The size is 1 - 2 * second, so any positive second gives a zero or negative size and
            // the array cannot hold the first store.
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var position: Int
            // Both branches set position to 0; only the null-source branch also resets value.
            if (source == null) {
                position = 0
                value = index + -last
            } else {
                position = 0
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                // Since last is 0 for the shown calls, this check passes on the first pass, before
                // source is ever indexed.
                if (position == last) {
                    // This String constructor uses 0 as the high byte of every char, so each
                    // stored byte becomes one char in the range 0 to 255.
                    return java.lang.String(bytes, 0).toString()
                }
                val next = source!![index]
                position++
                value += -next
            }
        }
    }
}
