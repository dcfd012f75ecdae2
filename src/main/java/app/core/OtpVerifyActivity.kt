/*
 * Verifies a traveller's contact detail through a one-time code. onCreate reads the OTP type and
 * traveller id from the launching intent, then updateViews renders the screen for the current
 * status. In the request state for email, a text watcher enables submit only for a valid address,
 * and submit starts VerifyActivity for a result. onActivityResult hides the progress view and, on
 * RESULT_OK, switches the status to confirmed and renders again, which locks the form. The intent
 * key for the traveller id is built at runtime by decodeString, which runs a 16-round two-char
 * block transform whose steps are reflected methods cached in MethodRegistry.
 */
package app.core

import aero.sita.android.mobile.otp.VerifyActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.lang.reflect.Method
import app.core.ReflectionCache as MethodRegistry
import java.util.HashMap

class OtpVerifyActivity : BaseActivity() {

    /**
     * Per-activity memo of view lookups by id, created on the first findCachedView call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Stays email when the launching intent carries no type extra.
     */
    private var otpType: OtpType = OtpType.EMAIL_ADDRESS
    /**
     * Only a RESULT_OK from the verify request moves this to OTP_CONFIRMED.
     */
    private var otpStatus: OtpStatus = OtpStatus.OTP_REQUEST

    /**
     * Stays -1 when the intent has no matching extra, and -1 is also the getLongExtra fallback.
     */
    private var travellerId: Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vdr_verify)

        if (intent.hasExtra("arg_otp_type")) {
            // The cast throws ClassCastException if the extra holds some other Serializable.
            otpType = intent.getSerializableExtra("arg_otp_type") as OtpType
        }

        // The extra key is decoded at runtime, with its length taken from a character of a string
        // resource; intern returns the canonical instance of that string.
        if (intent.hasExtra(
                decodeString(charArrayOf(), appString(2131887025).substring(23, 24).codePointAt(0) - 16).intern()
            )
        ) {
            // Read only when the check above passes; otherwise travellerId keeps -1.
            travellerId = intent.getLongExtra(
                decodeString(charArrayOf(), appString(2131886089).substring(0, 4).codePointAt(0) - 66).intern(),
                -1
            )
        }

        // Must follow setContentView so the cached lookups find the inflated views.
        updateViews()
    }

    /**
     * Renders for the current otpStatus and otpType pair; it runs once from onCreate and again
     * after a confirmed result.
     */
    private fun updateViews() {
        when (otpStatus) {
            OtpStatus.OTP_REQUEST -> {
                when (otpType) {
                    // The status leaves OTP_REQUEST before the second updateViews call, so these
                    // listeners are attached only once.
                    OtpType.EMAIL_ADDRESS -> {
                        (findCachedView(R.id.vdr_enter_otp_lbl) as TextInputLayout).hint = "Email"
                        (findCachedView(R.id.vdr_submit_otp_btn) as Button).text = "Verify Email"
                        (findCachedView(R.id.vdr_enter_otp_et) as TextInputEditText).addTextChangedListener(object : TextWatcher {
                            // Validates the whole field on every edit, so the submit button
                            // follows whether the current text is an accepted address.
                            override fun afterTextChanged(s: Editable?) {
                                val emailAddress: String =
                                    (findCachedView(R.id.vdr_enter_otp_et) as TextInputEditText).text.toString()
                                val btn: Button = findCachedView(R.id.vdr_submit_otp_btn) as Button
                                btn.isEnabled = EmailValidator.isValid(emailAddress)
                            }

                            // No-op; TextWatcher requires all three callbacks.
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {
                            }

                        })
                        (findCachedView(R.id.vdr_submit_otp_btn) as Button).setOnClickListener {

                            // The progress view stays visible until onActivityResult hides it for
                            // this request code; the non-null assertion throws if the layout lacks
                            // the id.
                            findCachedView(R.id.vdr_progress)!!.visibility = View.VISIBLE

                            DeviceInfo.hideKeyboard(this)

                            // Reads the field at click time, so the latest text is sent.
                            val emailAddress: String =
                                (findCachedView(R.id.vdr_enter_otp_et) as TextInputEditText).text.toString()

                            // The result returns to onActivityResult tagged with
                            // requestCodeOtpVerify, 10001.
                            startActivityForResult(
                                VerifyActivity.createIntent(this, emailAddress),
                                requestCodeOtpVerify
                            )
                        }

                    }
                    OtpType.SMS -> {

                    }
                }
            }
            // Locks the form: hides submit and resend, disables the input, and shows a
            // confirmation text plus a button whose click finishes the activity.
            OtpStatus.OTP_CONFIRMED -> {
                (findCachedView(R.id.vdr_submit_otp_btn) as Button).visibility = View.GONE
                (findCachedView(R.id.vdr_resend_btn) as TextView).visibility = View.GONE
                (findCachedView(R.id.vdr_enter_otp_et) as TextInputEditText).isEnabled = false

                (findCachedView(R.id.vdr_confirmation_txt) as TextView).visibility = View.VISIBLE

                (findCachedView(R.id.vdr_confirmation_txt) as TextView).text = "This email has been verified."
                (findCachedView(R.id.vdr_confirmation_confirm_btn) as Button).visibility = View.VISIBLE
                (findCachedView(R.id.vdr_confirmation_confirm_btn) as Button).setOnClickListener {
                    finish()
                }
            }
        }
    }

    /**
     * Other request codes are ignored; for the verify request the progress view is hidden whatever
     * the result, but only RESULT_OK advances the status.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestCodeOtpVerify) {
            findCachedView(R.id.vdr_progress)?.visibility = View.GONE
            if (resultCode == Activity.RESULT_OK) {
                otpStatus = OtpStatus.OTP_CONFIRMED
                // onActivityResult already runs on the main thread, so runOnUiThread executes
                // updateViews at once.
                runOnUiThread {
                    updateViews()
                }
            }
        }
    }

    /**
     * Same memo as in CachedLayout: an id with no view stores null and is searched again on each
     * call.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object {
        /**
         * Links the verify launch to its result in onActivityResult.
         */
        private val requestCodeOtpVerify: Int = 10001

        // Keys mixed into the rounds of the string decoding
        private val firstHalfKey: Char = '\ubcdd'
        /**
         * Before a round uses a key, it widens it, xors it with a fixed 64-bit constant and
         * truncates it to 16 bits.
         */
        private val firstHalfMix: Char = '\u2709'
        private val secondHalfKey: Char = '\u3c89'
        private val secondHalfMix: Char = '\u14e3'

        /**
         * Deltas that decodeName adds, one for each output byte after the first.
         */
        private val nameBytes: ByteArray = byteArrayOf()

        // Reads a string resource through the current application's context
        private fun appString(id: Int): String {
            // Reaches the Application through the static ActivityThread.currentApplication by
            // reflection, because a companion object has no Context of its own.
            val application = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Context
            return application.applicationContext.resources.getString(id)
        }

        // Decodes an encoded string two chars at a time with reflected round functions
        private fun decodeString(data: CharArray, length: Int): String {
            // The block index lives in an object, because the step that advances it is a reflected
            // method that mutates it.
            val cursor = DecodeCursor()
            val decoded = CharArray(data.size)
            cursor.index = 0
            val block = CharArray(2)
            // Each pass reads two chars, so data must have an even length.
            while (cursor.index < data.size) {
                block[0] = data[cursor.index]
                block[1] = data[cursor.index + 1]
                // The round constant starts at 58224 and drops by 40503 in each of 16 rounds,
                // going negative in Int arithmetic: 17721 after one round, -22782 after two.
                var sum = 58224
                repeat(16) {
                    val left = block[0]
                    // Mixes the left half with sum and with its own shift left by 4 plus a key
                    // value; the reflected round function combines this with the right half, the
                    // left half shifted right by 5 and firstHalfMix, and returns the new right
                    // half.
                    val firstTerm = (left.code + sum) xor
                        ((left.code shl 4) + (firstHalfKey.code.toLong() xor 0x65ad41a248a997a0L).toInt().toChar().code)
                    block[1] = try {
                        // The round Method is looked up once, from a class whose id comes from
                        // framework calls, and cached under a fixed key.
                        var roundMethod = MethodRegistry.cache[990813885]
                        if (roundMethod == null) {
                            roundMethod = (MethodRegistry.loadClass(
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 36,
                                (KeyEvent.normalizeMetaState(0) + 26739).toChar(),
                                4 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                            ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            MethodRegistry.cache[990813885] = roundMethod
                        }
                        (roundMethod as Method).invoke(null, block[1].code, firstTerm, left.code ushr 5, firstHalfMix.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps thrown exceptions in InvocationTargetException, so
                        // rethrowing the cause surfaces the round function's own exception.
                        throw e.cause ?: e
                    }

                    // The second half-round uses the freshly updated right half to produce the new
                    // left half, with secondHalfKey and secondHalfMix.
                    val right = block[1]
                    val secondTerm = (right.code + sum) xor
                        ((right.code shl 4) + (secondHalfKey.code.toLong() xor 0x65ad41a248a997a0L).toInt().toChar().code)
                    block[0] = try {
                        // Uses the same cache key as the first half-round, so whichever half-round
                        // runs first stores the Method and the other reuses it.
                        var roundMethod = MethodRegistry.cache[990813885]
                        if (roundMethod == null) {
                            roundMethod = (MethodRegistry.loadClass(
                                TextUtils.getOffsetBefore("", 0) + 36,
                                (View.resolveSizeAndState(0, 0, 0) + 26739).toChar(),
                                (ViewConfiguration.getTouchSlop() shr 8) + 4
                            ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            MethodRegistry.cache[990813885] = roundMethod
                        }
                        (roundMethod as Method).invoke(null, block[0].code, secondTerm, right.code ushr 5, secondHalfMix.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    sum -= 40503
                }
                // The block is written back at its own index before the cursor moves on.
                decoded[cursor.index] = block[0]
                decoded[cursor.index + 1] = block[1]
                // Moves the cursor on to the next block
                try {
                    // The loop ends only if this invocation, given the cursor as both arguments,
                    // raises cursor.index.
                    var advanceMethod = MethodRegistry.cache[-1175592799]
                    if (advanceMethod == null) {
                        val owner = MethodRegistry.loadClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 98,
                            (33487 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            5 - TextUtils.indexOf("", '0', 0, 0)
                        ) as Class<*>
                        advanceMethod = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        MethodRegistry.cache[-1175592799] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars, so length may not exceed data.size.
            return String(decoded, 0, length)
        }

        // Builds a method name from the encoded name bytes
        private fun decodeName(start: Int, seed: Int, lengthSeed: Int): String {
            // Each argument is scaled by 3 with fixed offsets: start selects the offset into
            // nameBytes, seed the first byte, and lengthSeed the size, 1 - 3*lengthSeed.
            var position = start * 3 + 4
            var value = seed * 3 + 108
            val scaledLength = lengthSeed * 3
            // lengthSeed must be 0 or negative; for example -1 gives 4 bytes, filled at i = 0..3,
            // and 0 gives one byte returned without reading nameBytes.
            val bytes = ByteArray(1 - scaledLength)
            val last = 0 - scaledLength
            var i = 0
            while (true) {
                // Each byte is the running sum of the start value and the deltas, truncated to 8
                // bits; masking with 0xff maps it to a char from 0 to 255 instead of
                // sign-extending.
                bytes[i] = value.toByte()
                if (i == last) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                i++
                value += nameBytes[position]
                position++
            }
        }
    }
}
