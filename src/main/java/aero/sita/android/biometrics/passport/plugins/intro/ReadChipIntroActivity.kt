package aero.sita.android.biometrics.passport.plugins.intro

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.core.PassportValidationResult
import app.core.SingleEventLiveData
import app.core.ValidationResult2

/**
 * The passport plugin's chip read intro: continuing reads the chip, and a chip that was read is
 * checked; the result goes back to the scan intro (a failed check under "validate_result").
 */
open class ReadChipIntroActivity : AppCompatActivity() {

    open fun onContinueClick() {
        startActivityForResult(Intent(this, ReadChipActivity::class.java).putExtras(intent), REQ_READ_CHIP)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQ_READ_CHIP && resultCode == RESULT_OK) {
            buildChecks().observe(this) { result ->
                if (result.result) setResult(RESULT_OK)
                else setResult(RESULT_CANCELED, Intent().putExtra("validate_result", result))
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    open fun buildChecks(): SingleEventLiveData<ValidationResult2> =
        SingleEventLiveData<ValidationResult2>().apply { value = ValidationResult2(true, PassportValidationResult.VALID) }

    open fun findCachedView(i: Int): View? = findViewById(i)

    companion object {
        const val REQ_READ_CHIP = 10002
    }
}
