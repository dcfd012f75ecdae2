/*
 * Customises the shared add-traveller flow by changing where its steps lead and what it stores.
 * Exemption choices go to a contact screen, and face capture goes to a confirmation screen opened
 * with request code 10003. onActivityResult reacts to that code only with RESULT_OK: on a retake
 * it restarts capture, and otherwise it either returns a result or continues the application.
 * Session clearing and passport saving also update ApplicationStore and PassportStore. A private
 * helper builds a string key at runtime by mapping table characters through methods found by
 * reflection and then optionally rotating, reversing and shifting them.
 */
package aero.sita.tam.eta.ui.application

import aero.sita.android.tam.ui.AddTravellerActivity
import aero.sita.tam.eta.sif.ui.SIFFaceIntroActivity
import aero.sita.tam.eta.sif.ui.SIFScanIntroActivity
import aero.sita.tam.eta.ui.main.settings.contact.ContactActivity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import java.io.Serializable
import java.lang.reflect.Method

import support.ApplicationStore
import support.CipherState
import support.MethodCache
import support.PassportStore

class ExtendAddTravellerActivity : AddTravellerActivity() {

    companion object {
        // Character table and code bytes from which obfuscated strings are rebuilt
        private val charTable = charArrayOf()
        private val codeBytes = byteArrayOf()

        // Rebuilds an obfuscated string from the character table and writes it to out[0]
        private fun decodeString(reverse: Boolean, params: IntArray, flags: ByteArray?, out: Array<Any?>) {
            // params is read as offset, length, shift and rotation in that order, and the finished
            // string is returned through out[0] because the caller passes a one-slot array.
            val state = CipherState()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            val decodedTable = CharArray(table.size)
            // Every table character is first passed through a single-int method found by
            // reflection, so a full translated copy of the table exists before any slice is taken
            // from it.
            for (index in table.indices) {
                val charValue = try {
                    // Each Method is looked up once and then kept in MethodCache under a fixed
                    // integer key, so later calls find it there and skip loadClass and getMethod.
                    var method = MethodCache.cache.get(949609028)
                    if (method == null) {
                        val owner = MethodCache.loadClass(
                            Process.getGidForName("") + 6,
                            (1727 - Color.red(0)).toChar(),
                            117 - (Process.myPid() shr 22)
                        ) as Class<*>
                        method = owner.getMethod(methodName(0, -1, 3), Integer.TYPE)
                        MethodCache.cache.put(949609028, method)
                    }
                    (method as Method).invoke(null, table[index].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps errors thrown by the called method, so the cause is
                    // rethrown to surface the real error; the fallback rethrows errors that have
                    // no cause.
                    throw e.cause ?: e
                }
                decodedTable[index] = charValue
            }
            table = decodedTable

            var chars = CharArray(length)
            // Only length characters starting at offset are kept, and an offset plus length past
            // the end of the table makes arraycopy throw.
            System.arraycopy(table, offset, chars, 0, length)
            // When flags is given, each character goes through one of two two-argument methods
            // chosen by its flag byte, and flags must be at least length long.
            if (flags != null) {
                val decoded = CharArray(length)
                state.index = 0
                // The first character is paired with the zero char, and each later one with the
                // decoded character before it, so the output depends on the order of the
                // characters.
                var previous = '\u0000'
                while (state.index < length) {
                    val position = state.index
                    val current = chars[state.index]
                    if (flags[state.index] == 1.toByte()) {
                        val charValue = try {
                            var method = MethodCache.cache.get(-1563342877)
                            if (method == null) {
                                val owner = MethodCache.loadClass(
                                    4 - MotionEvent.axisFromString(""),
                                    View.combineMeasuredStates(0, 0).toChar(),
                                    AndroidCharacter.getMirror('0').code + 144
                                ) as Class<*>
                                method = owner.getMethod(methodName(0, -1, 5), Integer.TYPE, Integer.TYPE)
                                MethodCache.cache.put(-1563342877, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = charValue
                    } else {
                        val charValue = try {
                            var method = MethodCache.cache.get(4219174)
                            if (method == null) {
                                val classIndex = (KeyEvent.getMaxKeyCode() shr 16) + 5
                                val classKey = (TextUtils.indexOf("", '0', 0) + 1).toChar()
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val owner = MethodCache.loadClass(
                                    classIndex,
                                    classKey,
                                    (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 206
                                ) as Class<*>
                                method = owner.getMethod(
                                    methodName(0, -1, codeBytes.size.toByte()),
                                    Integer.TYPE,
                                    Integer.TYPE
                                )
                                MethodCache.cache.put(4219174, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = charValue
                    }
                    previous = decoded[state.index]
                    // Nothing else in this loop changes state.index, so the loop ends only if this
                    // call on state advances it.
                    try {
                        var method = MethodCache.cache.get(979011670)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner = MethodCache.loadClass(
                                6 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                (51422 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                                267 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            ) as Class<*>
                            method = owner.getMethod(methodName(0, -1, 0), Any::class.java, Any::class.java)
                            MethodCache.cache.put(979011670, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // The first rotation characters move to the end: with length 5 and rotation 2, split
            // is 3 and ABCDE becomes CDEAB. A rotation larger than length makes split negative,
            // and arraycopy throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // The reversal writes into a new array, so with the example above CDEAB becomes BAEDC.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index = state.index + 1
                }
                chars = reversed
            }
            // Each character is lowered by shift, so with shift 3 the character D becomes A.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = chars[state.index] - params[2]
                    state.index = state.index + 1
                }
            }
            out[0] = String(chars)
        }

        // Builds the name of a reflectively invoked method from the code bytes
        private fun methodName(seed: Short, offset: Short, base: Byte): String {
            // The first byte is 112 minus base, and each later byte adds the next code byte to the
            // previous value, starting with the code byte at offset + 5.
            var value = 112 - base
            var position = offset + 4
            val source = codeBytes
            val scaled = seed * 4
            // With seed 0 the array holds one byte and the loop returns after writing it, so the
            // name is a single character. A positive seed gives a negative size and throws.
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // Masking with 0xff maps each byte to a char from 0 to 255 instead of letting
                    // negative bytes sign-extend.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                position++
                value = source[position] + value
            }
        }
    }

    /**
     * Choosing an exemption leaves this flow: the details go to ContactActivity, and
     * finishAffinity closes this activity and the ones below it that share its affinity.
     */
    override fun onExemptionSelected(exemptionProfiles: AddTravellerActivity.ExemptionDetails) {
        val intent = Intent(this, ContactActivity::class.java)
        // The cast throws at runtime if the ExemptionDetails instance is not Serializable.
        intent.putExtra("arg_exemption_profile", exemptionProfiles as Serializable)
        startActivity(intent)
        finishAffinity()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base handler runs first for every result, so whatever it does for other request
        // codes still happens.
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 10003) {
            // A null intent or a missing extra counts as not a retake.
            val isRetake = data?.getBooleanExtra("arg_is_retake", false) ?: false
            if (isRetake) {
                // On a retake, capture restarts at step 1, and the return skips both finishing and
                // continuing the application.
                setCaptureStep(1)
                restartCapture(false)
                return
            }

            // When this screen was started for a result, it reports RESULT_OK to its caller and
            // closes; otherwise the application flow carries on from here.
            if (isStartedForResult()) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                continueApplication()
            }
        }
    }

    /**
     * Confirming and retaking the face both open the same confirmation screen.
     */
    override fun confirmFace() {
        launchFaceConfirm()
    }

    private fun launchFaceConfirm() {
        val intent = Intent(this, ETAConfirmFaceActivity::class.java)
        val decoded = arrayOfNulls<Any>(1)
        // The extra's key is not written as a literal; decodeString builds it and places it in the
        // one-slot array.
        decodeString(true, intArrayOf(), byteArrayOf(), decoded)
        intent.putExtra((decoded[0] as String).intern(), faceCaptureExtra())
        // Request code 10003 is the one onActivityResult checks to handle this screen's outcome.
        startActivityForResult(intent, 10003)
    }

    override fun clearSession() {
        // Both stores are cleared together, so the stored application data and passport data for
        // the session are removed at the same time.
        ApplicationStore.clear()
        PassportStore.clear()
    }

    override fun savePassport() {
        // The base save runs first, and then the current passport is also written to
        // PassportStore.
        super.savePassport()
        PassportStore.save(currentPassport())
    }

    override fun retakeFace() {
        launchFaceConfirm()
    }

    /**
     * These overrides tell the base flow which screens to open for passport confirmation and for
     * the scan and face intro steps.
     */
    override fun passportConfirmActivityClass(): Class<ExtendPassportConfirmActivity> {
        return ExtendPassportConfirmActivity::class.java
    }

    override fun faceIntroActivityClass(): Class<SIFFaceIntroActivity> {
        return SIFFaceIntroActivity::class.java
    }

    override fun scanIntroActivityClass(): Class<SIFScanIntroActivity> {
        return SIFScanIntroActivity::class.java
    }

}
