/*
 * Runs the passport scan step. A continue click scans the page and validates the scan. A passing
 * scan starts the next screen, and a failing one shows a dialog. Each step is an open method, so a
 * subclass can replace any link of that chain.
 */
package aero.sita.android.biometrics.passport.plugins.intro

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.core.DialogHelper
import app.core.DocumentScanner
import app.core.PassportValidationResult
import app.core.ScanResult
import app.core.SingleEventLiveData
import app.core.ValidationResult2

/**
 * The passport plugin's scan intro: continuing scans the passport page, the scan is validated,
 * and a valid passport goes on to the chip read (or finishes when it has no chip).
 */
open class ScanIntroActivity : AppCompatActivity() {

    open fun onContinueClick() {
        // The observer is tied to this activity's lifecycle. A null emission carries no scan, so
        // it is dropped and nothing is shown.
        DocumentScanner().scan(this).observe(this) { scan ->
            if (scan == null) return@observe
            validatePassport(scan).observe(this) { result ->
                if (result.result) onPassportRead(scan.issuingStateCode) else onValidationFailed(result)
            }
        }
    }

    /**
     * By default every scan passes as VALID, whatever it holds. The value is set before the
     * LiveData is returned.
     */
    open fun validatePassport(passport: ScanResult?): SingleEventLiveData<ValidationResult2> =
        SingleEventLiveData<ValidationResult2>().apply { value = ValidationResult2(true, PassportValidationResult.VALID) }

    open fun onValidationFailed(validationResult: ValidationResult2) {
        showScanFailure()
    }

    open fun showScanFailure() {
        DialogHelper.show(this, "Unable to scan passport", "Your passport could not be scanned.")
    }

    open fun onPassportRead(issuingStateCode: String?) {
        startChipRead(issuingStateCode)
    }

    open fun startChipRead(issuingStateCode: String?) {
        // The issuing state goes under arg_issuing_state_code, with request code 10001. The target
        // comes from getNextActivityClass, so a subclass can reroute without overriding this.
        startActivityForResult(Intent(this, getNextActivityClass()).putExtra("arg_issuing_state_code", issuingStateCode), 10001)
    }

    open fun getNextActivityClass(): Class<out Activity> = ReadChipIntroActivity::class.java

    /**
     * Reads arg_is_visa_check from the launching intent; it is false when absent.
     */
    fun isVisaCheck(): Boolean = intent.getBooleanExtra("arg_is_visa_check", false)
}
