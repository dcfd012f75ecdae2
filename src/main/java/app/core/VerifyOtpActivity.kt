/*
 * Runs a one-screen e-mail check. onCreate reads the OTP type and traveller id from the intent and
 * calls updateUi, which fills in the form for the request step. The verify button starts
 * VerifyActivity for a result. A RESULT_OK reply switches step to confirmed and redraws the screen
 * as a success message with a done button. The companion object rebuilds an intent key at run time
 * through reflective methods cached in ReflectionCache.
 */
package app.core

import aero.sita.android.mobile.otp.VerifyActivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.lang.reflect.Method
import app.core.BaseActivity as BaseActivity2
import app.core.OtpType as Type
import app.core.ReflectionCache as ReflectionLoader

/**
 * Lets the user verify an e-mail address through [VerifyActivity] and shows the outcome.
 */
class VerifyOtpActivity : BaseActivity2() {

    /**
     * This is the only state that updateUi branches on, and only a successful result from
     * VerifyActivity changes it.
     */
    private var step = OtpStep.OTP_REQUEST
    private var otpType = Type.EMAIL_ADDRESS
    /**
     * Stays -1 when the intent has no matching extra.
     */
    private var travellerId: Long = -1

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verify)

        if (intent.hasExtra("arg_otp_type")) {
            // The cast throws if the extra holds anything other than an OtpType.
            otpType = intent.getSerializableExtra("arg_otp_type") as Type
        }

        // The extra's key is not written out here but is built by decodeString each time, and
        // intern() returns the pooled instance of the result.
        if (intent.hasExtra(decodeString(charArrayOf(), 16, false, 12, 240).intern())) {
            travellerId = intent.getLongExtra(decodeString(charArrayOf(), 16, false, 12, 240).intern(), -1)
        }


        updateUi()
    }

    private fun updateUi() {
        // The confirmed state takes an early return, so the input wiring below is never added to a
        // finished screen.
        if (step == OtpStep.OTP_CONFIRMED) {
            findViewById<Button>(R.id.verify_button).visibility = View.GONE
            findViewById<TextView>(R.id.message_text).visibility = View.GONE
            findViewById<TextInputEditText>(R.id.input_text).isEnabled = false
            findViewById<TextView>(R.id.success_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.success_text).text = "This email has been verified."
            findViewById<Button>(R.id.done_button).visibility = View.VISIBLE

            findViewById<Button>(R.id.done_button).setOnClickListener {
                finish()
            }
            return
        }

        // Only EMAIL_ADDRESS sets up the input and button, and any other type leaves the layout as
        // inflated.
        when (otpType) {
            Type.EMAIL_ADDRESS -> {
                findViewById<TextInputLayout>(R.id.input_layout).hint = "Email"
                findViewById<Button>(R.id.verify_button).text = "Verify Email"
                findViewById<TextInputEditText>(R.id.input_text).addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val getText = findViewById<TextInputEditText>(R.id.input_text).text.toString()
                        // Re-checks the whole field after every edit, so the button is enabled
                        // only while the current text passes EmailValidator.
                        findViewById<Button>(R.id.verify_button).isEnabled = EmailValidator.isValid(getText)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })


                // Shows the loading view before launching VerifyActivity, and onActivityResult
                // hides it again for every result code.
                findViewById<Button>(R.id.verify_button).setOnClickListener {
                    findViewById<View>(R.id.loading_view).visibility = View.VISIBLE
                    DeviceInfo.hideKeyboard(this)

                    val getText = findViewById<TextInputEditText>(R.id.input_text).text.toString()

                    VerifyActivity.createIntent(this, getText).apply {
                        // The request code 10001 must match the branch in onActivityResult, or the
                        // reply is ignored.
                        startActivityForResult(this, 10001)
                    }
                }

            }
            else -> { }
        }

    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            10001 -> {
                findViewById<View>(R.id.loading_view).visibility = View.GONE
                // A result other than RESULT_OK only removes the loading view and leaves the form
                // editable for another try.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        step = OtpStep.OTP_CONFIRMED
                        // Redraws through updateUi, which now takes the confirmed branch.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                updateUi()
                            }
                        })
                    }
                }
            }
        }
    }

    companion object {
        /**
         * This is passed as the second argument to the reflective mix method for every character.
         */
        private const val CIPHER_KEY = -1315087

        private val NAME_BYTES = byteArrayOf()

        /**
         * Decodes a string hidden by the build's string cipher.
         */
        private fun decodeString(chars: CharArray, length: Int, reverse: Boolean, rotation: Int, offset: Int): String {
            // The CharCursor carries the loop index and current char between this method and
            // advance.
            val cursor = CharCursor()
            var decoded = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                cursor.current = chars[cursor.index]
                // First adds offset to each input char, then passes the sum and CIPHER_KEY to the
                // cached mix method, and its Char result replaces the slot.
                decoded[cursor.index] = (offset + cursor.current.code).toChar()
                val position = cursor.index
                decoded[position] = try {
                    // The Method is looked up once and stored under a fixed key in
                    // ReflectionCache.methodCache, so later calls skip loadClass and getMethod.
                    var mixMethod = ReflectionLoader.methodCache[-2072511395]
                    if (mixMethod == null) {
                        val mixClass = ReflectionLoader.loadClass(5, 0.toChar(), 247) as Class<*>
                        mixMethod = mixClass.getMethod(
                            decodeName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionLoader.methodCache[-2072511395] = mixMethod
                    }
                    (mixMethod as Method).invoke(null, decoded[position].code, CIPHER_KEY) as Char
                } catch (e: Throwable) {
                    // Rethrows the cause of a failed invoke, so callers see the mix method's own
                    // exception rather than the reflection wrapper.
                    throw e.cause ?: e
                }
                // The loop does not increment cursor.index itself and relies on advance to move it
                // forward.
                advance(cursor)
            }
            // Rotates left by rotation places. For example, with length 5 and rotation 2, abcde
            // becomes cdeab, because the first two chars move to the end.
            if (rotation > 0) {
                cursor.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - cursor.shift, cursor.shift)
                System.arraycopy(copy, cursor.shift, decoded, 0, length - cursor.shift)
            }
            // Reversal runs after rotation, so the two steps are undone in the opposite order.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = decoded[length - cursor.index - 1]
                    advance(cursor)
                }
                decoded = reversed
            }
            return String(decoded)
        }

        /**
         * Moves the cursor on through the cipher's reflective step method.
         */
        private fun advance(cursor: CharCursor) {
            // Invokes a cached static method with the cursor as both arguments. The decoding loops
            // depend on this call to move cursor.index forward.
            try {
                var stepMethod = ReflectionLoader.methodCache[818140888]
                if (stepMethod == null) {
                    stepMethod = (ReflectionLoader.loadClass(5, 0.toChar(), 40) as Class<*>)
                        .getMethod("", Any::class.java, Any::class.java)
                    ReflectionLoader.methodCache[818140888] = stepMethod
                }
                (stepMethod as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Builds the name of the cipher's reflective method from [NAME_BYTES].
         */
        private fun decodeName(count: Int, seed: Int, start: Int): String {
            val source = NAME_BYTES
            val length = count * 2 + 1
            var index = start * 3 + 4
            var value = seed * 3 + 103
            val bytes = ByteArray(length)
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                position++
                if (position == length) {
                    // Masks each byte with 0xFF so values stay in 0 to 255 instead of turning
                    // negative.
                    return String(CharArray(length) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                value += source[index]
                index++
            }
        }
    }
}
