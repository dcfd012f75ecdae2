/*
 * Asks the server to send a one-time code to the contact address passed in the launching intent,
 * then collects a six-digit PIN from an on-screen keypad or hardware number keys and submits it
 * through the VerificationRequester view model. Every server round trip first switches the screen
 * to LOADING, and its answer moves it to ENTER or VERIFIED through applyState, which also records
 * the current state. The shared fields pin, state, locked and resendTimer tie the pieces together:
 * digits build up pin, a full pin is submitted, and server errors can lock the keypad and start a
 * countdown that keeps the resend button disabled.
 */
package aero.sita.android.mobile.otp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.core.ApiClient2
import app.core.ContactAddressRequest
import app.core.BaseActivity
import app.core.BaseApplication
import app.core.ButtonListener
import app.core.ConfigStore
import app.core.DialogButtonsView
import common.ErrorDialog
import app.core.VerificationRequester
import java.util.concurrent.TimeUnit

class VerifyActivity : BaseActivity(), ButtonListener {

    enum class ScreenState { LOADING, ENTER, VERIFIED }

    companion object {
        /**
         * Countdown length after a successful code request: 5 minutes, so 300 seconds.
         */
        private val cooldownSeconds = TimeUnit.MINUTES.toSeconds(5)
        /**
         * Splits seconds into minutes and zero-padded seconds, e.g. 125 gives 2 and 5, shown as
         * "2:05".
         */
        private fun formatCountdown(seconds: Long): String =
            String.format("%d:%02d", seconds / 60, seconds % 60)

        /**
         * The address travels under the same extra key that onCreate reads back into
         * viewModel.email.
         */
        fun createIntent(activity: Activity, address: String) =
            Intent(activity, VerifyActivity::class.java).apply {
                putExtra("arg_contact_address", address)
            }
    }

    /**
     * Only a VERIFIED screen reports RESULT_OK on close; from LOADING or ENTER the activity
     * finishes with whatever result was set before.
     */
    override fun close() {
        when (state) {
            ScreenState.VERIFIED -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            else -> finish()
        }
    }

    /**
     * The dialog buttons are made visible in the VERIFIED branch of applyState, so this click
     * reports success.
     */
    override fun onPrimaryClick() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onSecondaryClick() = Unit

    fun supportsOrientationChange(): Boolean = true

    /**
     * Obtained from a ViewModelProvider scoped to this activity; it holds the email used by both
     * the code request and the submit call.
     */
    lateinit var viewModel: VerificationRequester

    private var resendTimer: CountDownTimer? = null
    /**
     * While true, onKeypadPressed ignores digits; set by the too-many-attempts error and cleared
     * when the countdown finishes.
     */
    private var locked = false

    private var pin: String = ""
    private var state = ScreenState.LOADING

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verify)
        title = ""
        viewModel = ViewModelProvider(this).get(VerificationRequester::class.java)
        // Without the extra, viewModel.email keeps whatever value it already had.
        if (intent.hasExtra("arg_contact_address")) {
            viewModel.email = intent.getStringExtra("arg_contact_address") ?: ""
        }

        findViewById<DialogButtonsView>(R.id.otpDlgButtons).setListener(this)
        // A code is requested as soon as the screen is created, before the keypad is wired up.
        requestOtp()
        findViewById<Button>(R.id.btnResend).setOnClickListener { requestOtp() }
        findViewById<Button>(R.id.btn0).setOnClickListener(keypadListener)
        findViewById<Button>(R.id.btn1).setOnClickListener(keypadListener)
        findViewById<Button>(R.id.btn2).setOnClickListener(keypadListener)
        findViewById<Button>(R.id.btn3).setOnClickListener(keypadListener)
        findViewById<Button>(R.id.btn4).setOnClickListener(keypadListener)
        findViewById<Button>(R.id.btn5).setOnClickListener(keypadListener)
        findViewById<Button>(R.id.btn6).setOnClickListener(keypadListener)
        findViewById<Button>(R.id.btn7).setOnClickListener(keypadListener)
        findViewById<Button>(R.id.btn8).setOnClickListener(keypadListener)
        findViewById<Button>(R.id.btn9).setOnClickListener(keypadListener)
        findViewById<ImageButton>(R.id.btnDel).setOnClickListener(keypadListener)
        findViewById<Button>(R.id.btnClear).setOnClickListener(keypadListener)
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        // Passes the PIN input area and the dialog button host to adjustMargins together with the
        // new orientation.
        adjustMargins(
            orientation,
            listOf(
                findViewById<LinearLayout>(R.id.otp_input_layout),
                findViewById<DialogButtonsView>(R.id.otpDlgButtons).findViewById<View>(R.id.dlgButtonsHost)
            )
        )
    }

    /**
     * Hardware digits are routed through the matching on-screen button so that its text, not the
     * key code, supplies the digit; the event still goes to super afterwards.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_0 -> onKeypadPressed(findViewById<Button>(R.id.btn0))
            KeyEvent.KEYCODE_1 -> onKeypadPressed(findViewById<Button>(R.id.btn1))
            KeyEvent.KEYCODE_2 -> onKeypadPressed(findViewById<Button>(R.id.btn2))
            KeyEvent.KEYCODE_3 -> onKeypadPressed(findViewById<Button>(R.id.btn3))
            KeyEvent.KEYCODE_4 -> onKeypadPressed(findViewById<Button>(R.id.btn4))
            KeyEvent.KEYCODE_5 -> onKeypadPressed(findViewById<Button>(R.id.btn5))
            KeyEvent.KEYCODE_6 -> onKeypadPressed(findViewById<Button>(R.id.btn6))
            KeyEvent.KEYCODE_7 -> onKeypadPressed(findViewById<Button>(R.id.btn7))
            KeyEvent.KEYCODE_8 -> onKeypadPressed(findViewById<Button>(R.id.btn8))
            KeyEvent.KEYCODE_9 -> onKeypadPressed(findViewById<Button>(R.id.btn9))
            KeyEvent.KEYCODE_DEL -> deleteLastDigit()
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Clear and delete are recognised by comparing the clicked view with the looked-up buttons;
     * every other view is treated as a digit button.
     */
    private val keypadListener = View.OnClickListener { view ->
        when (view) {
            findViewById<Button>(R.id.btnClear) -> {
                pin = ""
                refreshPinDigits()
            }
            findViewById<ImageButton>(R.id.btnDel) -> deleteLastDigit()
            else -> onKeypadPressed(view)
        }
    }

    /**
     * A null response opens an error dialog whose retry repeats the request and whose dismissal
     * closes the activity; a success starts the 300-second resend countdown, and anything else
     * goes to showServerError.
     */
    private fun requestOtp() {
        applyState(ScreenState.LOADING)
        ApiClient2.getAccount(ContactAddressRequest(viewModel.email)).observe(this) { response ->
            if (response == null) {
                ErrorDialog.show(this, { requestOtp() }, isCancelable = true, onDismiss = { finish() })
                return@observe
            }
            applyState(ScreenState.ENTER)
            if (response.success == true) {
                startCountdown(cooldownSeconds)
            } else {
                showServerError(
                    response.errorCode,
                    response.coolingOffPeriodLeftInSeconds
                )
            }
        }
    }

    private fun startCountdown(totalSeconds: Long) {
        val btnResend = findViewById<Button>(R.id.btnResend)
        btnResend.isEnabled = false
        resendTimer?.cancel()
        // Any running timer is cancelled first so only one countdown updates the resend label at a
        // time.
        resendTimer = object : CountDownTimer(TimeUnit.SECONDS.toMillis(totalSeconds), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, e.g. 299,500 ms left gives 299 and the label reads
                // "(4:59)".
                val remaining = millisUntilFinished / 1000
                findViewById<Button>(R.id.btnResend).text = buildString {
                    append("Request a new code")
                    append(" (")
                    append(formatCountdown(remaining))
                    append(")")
                }
            }

            // When the countdown ends, resend becomes available again, the error text is cleared
            // and the keypad is unlocked.
            override fun onFinish() {
                resetResendButton()
                findViewById<TextView>(R.id.tvError).text = ""
                unlock()
            }
        }.also { it.start() }
    }

    private fun applyState(newState: ScreenState) {
        findViewById<TextView>(R.id.tvEmail).text = getString(R.string.otp_email, viewModel.email)

        // The new state is stored before the branch runs, so close() sees it even while the views
        // are still being changed.
        when ((newState.also { state = it })) {
            ScreenState.LOADING -> {
                findViewById<View>(R.id.pbLoading).visibility = View.VISIBLE
                findViewById<View>(R.id.otp_inner_layout).visibility = View.GONE
                findViewById<TextView>(R.id.tvError).text = ""
                findViewById<Button>(R.id.btnResend).visibility = View.GONE
            }
            // ENTER does not clear tvError, so a message written right after this call stays
            // visible.
            ScreenState.ENTER -> {
                findViewById<View>(R.id.pbLoading).visibility = View.GONE
                findViewById<View>(R.id.otp_inner_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnResend).visibility = View.VISIBLE
            }
            ScreenState.VERIFIED -> {
                findViewById<View>(R.id.pbLoading).visibility = View.GONE
                findViewById<View>(R.id.otp_inner_layout).visibility = View.GONE
                findViewById<TextView>(R.id.tvError).text = ""
                findViewById<Button>(R.id.btnResend).visibility = View.GONE
                findViewById<View>(R.id.pinInputLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.pinSuccessLayout).visibility = View.VISIBLE
                findViewById<DialogButtonsView>(R.id.otpDlgButtons).visibility = View.VISIBLE
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            }
        }
    }

    private fun deleteLastDigit() {
        // Removing the last character as a suffix drops exactly one digit; on an empty pin nothing
        // changes and the display is only redrawn.
        pin.lastOrNull()?.let { pin = pin.removeSuffix(it.toString()) }
        refreshPinDigits()
    }

    private fun onKeypadPressed(view: View?) {
        // Input is ignored while locked or once six digits are present.
        if (locked || pin.length >= 6) return
        // The cast requires a Button; both keypadListener and onKeyUp only pass digit buttons
        // here.
        if (pin.length < 6) pin += (view as Button).text
        refreshPinDigits()
        // The sixth digit submits right away, with no separate confirm step.
        if (pin.length == 6) submitPin()
    }

    private fun submitPin() {
        applyState(ScreenState.LOADING)
        // A null response opens a dialog whose retry resubmits the same pin and whose dismissal
        // returns to ENTER with an empty pin.
        viewModel.sendOtp(pin).observe(this) { response ->
            if (response == null) {
                ErrorDialog.show(
                    this,
                    { submitPin() },
                    isCancelable = true,
                    onDismiss = {
                        applyState(ScreenState.ENTER)
                        pin = ""
                        refreshPinDigits()
                    }
                )
                return@observe
            }
            // The configured test key counts as verified only when offline mode is allowed
            if (BaseApplication.requireInstance().isOfflineAllowed && pin == ConfigStore.getString("TEST_KEY_OTP_BY_PASS")) {
                applyState(ScreenState.VERIFIED)
                return@observe
            }
            // Any non-null errorMessage counts as a failure; the pin is cleared afterwards so the
            // user types a new one.
            if (response.errorMessage == null) {
                applyState(ScreenState.VERIFIED)
            } else {
                applyState(ScreenState.ENTER)
                showServerError(
                    response.errorCode,
                    response.coolingOffPeriodLeftInSeconds
                )
                pin = ""
                refreshPinDigits()
            }
        }
    }

    /**
     * The error code picks the message: OTP1002 locks the keypad and counts down from the server's
     * cooling-off seconds, or from the configured OTP_COOLING value when none are sent; OTP1004
     * and OTP1005 enable resend at once; any other code, null included, shows the mismatch text
     * and leaves the resend button as it is.
     */
    private fun showServerError(errorCode: String?, coolingSeconds: String?) {
        val errorView = findViewById<TextView>(R.id.tvError)
        when (errorCode) {
            "OTP1002" -> {
                errorView.text = "Too many attempts. Try again later."
                locked = true
                startCountdown(coolingSeconds?.toLong()
                    ?: ConfigStore.getInt("OTP_COOLING").toLong())
            }
            "OTP1004",
            "OTP1005" -> {
                errorView.text = "Verification code has expired, please request a new code"
                resetResendButton()
            }
            else -> errorView.text = "The specified pin does not match the expected value"
        }
    }

    private fun resetResendButton() {
        // Cancelling stops further ticks, so a pending tick cannot overwrite the plain label set
        // below.
        resendTimer?.cancel()
        findViewById<Button>(R.id.btnResend).apply {
            text = "Request a new code"
            isEnabled = true
        }
    }

    /**
     * Each slot shows the digit at its position or stays blank, e.g. pin "42" fills pin1 with 4
     * and pin2 with 2 and blanks the other four.
     */
    private fun refreshPinDigits() {
        findViewById<TextView>(R.id.pin1).text = pin.getOrNull(0)?.toString() ?: ""
        findViewById<TextView>(R.id.pin2).text = pin.getOrNull(1)?.toString() ?: ""
        findViewById<TextView>(R.id.pin3).text = pin.getOrNull(2)?.toString() ?: ""
        findViewById<TextView>(R.id.pin4).text = pin.getOrNull(3)?.toString() ?: ""
        findViewById<TextView>(R.id.pin5).text = pin.getOrNull(4)?.toString() ?: ""
        findViewById<TextView>(R.id.pin6).text = pin.getOrNull(5)?.toString() ?: ""
    }

    private fun unlock() {
        locked = false
    }

    override fun onDestroy() {
        // Cancelling here stops timer callbacks from reaching views of a destroyed activity.
        resendTimer?.cancel()
        resendTimer = null
        super.onDestroy()
    }
}
