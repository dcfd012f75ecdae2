/*
 * Hosts the passport scan screen. It supplies localized texts for the shared scan-screen contract
 * and starts a CameraPermissionAction from the button action, onButtonClick and
 * onPermissionGranted. That action calls back into this activity: it increments checksumRetries,
 * shows dialogs through showErrorDialog, launches resultLauncher and reports each outcome to
 * handleScanState. handleScanState logs an analytics event with a running attempt number. When the
 * launched result screen returns RESULT_OK, the activity finishes with RESULT_OK. With the
 * document module's logging enabled, a text overlay keeps showing the module's info.
 */
package app.core

import aero.sita.sif.resource.SIFResources
import aero.sita.sif.temp.SitaAnalytics
import aero.sita.sif.temp.SitaLogger
import aero.sita.sif.temp.SitaSDK
import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.android.core.analytics.unified.UnifiedValues
import android.Manifest.permission.CAMERA
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.delay
import app.core.DocumentCheck.Accepted
import app.core.DocumentCheck.AgainstRule
import app.core.DocumentCheck.Cancelled
import app.core.DocumentCheck.CheckResult

class PassportScanActivity : PermissionActivity2<ProfileModel>(), ScanScreenContract {
    /**
     * Counts non-cancelled check results for the attempt-number analytics field; for example, two
     * rejections followed by an acceptance report 1, 2 and 3.
     */
    private var attemptCount = 0
    /**
     * viewModels() scopes this DocumentCheck to the activity, so the same instance survives
     * configuration changes. It is the one CameraPermissionAction runs checkFlow on.
     */
    override val viewModel: DocumentCheck by viewModels()
    override val message: String
        get() = LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_TITLE)

    override val headerText: String
        get() = LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_HEADER)

    override val footerText: String
        get() = LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_SUBHEADER)

    override val buttonText: String
        get() = LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_PRIMARY)

    /**
     * Every read of this property builds a fresh CameraPermissionAction.
     */
    override val buttonAction: () -> Unit
        get() = {
            requestPermission(CAMERA, CameraPermissionAction(this))
        }
    override val iconRes: Int
        get() = 2131951625

    override fun onPermissionGranted() {
        requestPermission(CAMERA, CameraPermissionAction(this))
    }

    @Composable
    override fun renderWrapped(content: @Composable (() -> Unit)) {
        // The wrapped content is drawn first and the log text after it; enableLog is read during
        // composition.
        Surface(content = {
            content()
            if (SitaSDK.documentModule.enableLog) {
                showDocumentInfo()
            }
        })
    }

    override val shouldAllowBack: Boolean
        get() = true

    private fun finishWithSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Registered in a property initializer, during construction, which meets the rule that
     * registration happen before the activity is started. Non-OK results leave this screen open
     * for another scan.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                finishWithSuccess()
            }
        }

    @Composable
    fun showDocumentInfo() {
        // remember keeps this state across recompositions; it shows an empty string until the
        // first poll.
        val databaseInfo = remember {
            mutableStateOf("")
        }
        // Refreshes the document module info every 200 ms while shown
        LaunchedEffect(true) {
            while (true) {
                // If reading info throws, the error is logged, the last shown text stays and
                // polling continues. The loop ends only when the effect's coroutine is cancelled
                // as this composable leaves composition.
                try {
                    databaseInfo.value = info
                } catch (ex: Exception) {
                    SitaLogger.logError(ex)
                }
                delay(200)
            }
        }
        Text(
            text = databaseInfo.value,
            modifier = Modifier
                .padding(16.dp),
            color = LogTextColor,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Cancelled results are neither counted nor logged. Any exception while building or sending
     * the event goes to SitaAnalytics.logError instead of propagating.
     */
    fun handleScanState(checkResult: CheckResult) {
        if (checkResult is Cancelled) return
        try {
            ++attemptCount
            val bundle = Bundle()
            if (checkResult is Accepted) {
                bundle.putString(
                    UnifiedParams.ID_APP_VALIDATION_RESULT.paramName,
                    UnifiedValues.PASSED.value
                )
            } else {
                bundle.putString(
                    UnifiedParams.ID_APP_VALIDATION_RESULT.paramName,
                    UnifiedValues.FAILED.value
                )
                if (checkResult is AgainstRule) {

                    // Only the first invalid rule is described; with no invalid rule the
                    // description parameter is left out of the bundle.
                    checkResult.rulesResult.ruleResults.firstOrNull { r ->
                        !r.isValid
                    }?.let { result ->
                        bundle.putString(
                            UnifiedParams.ID_APP_VALIDATION_RESULT_DESC.paramName,
                            getRuleString(result.rule)
                        )
                    }
                }
            }
            bundle.putInt(
                UnifiedParams.ID_OCR_ATTEMPT_NO.paramName,
                attemptCount
            )
            SitaAnalytics.logEvent(UnifiedEvents.ID_APP_VALIDATION.eventName, bundle)
        } catch (ex: Exception) {
            SitaAnalytics.logError(ex)
        }
    }

    fun showErrorDialog(title: String, message: String, buttonText: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText) { di, _ -> di.cancel() }
            .create().show()
    }

    /**
     * Only CameraPermissionAction increments it, on checksum failures, and this class never resets
     * it, so the longer checksum message stays once three failures are reached.
     */
    var checksumRetries = 0

    override fun onButtonClick() {
        requestPermission(CAMERA, CameraPermissionAction(this))
    }

    private val info: String
        get() {
            return SitaSDK.documentModule.info
        }

    /**
     * Maps a rule to its analytics label by type. Any other rule type yields an empty string,
     * which is still written as the description.
     */
    private fun getRuleString(rule: DocumentRule): String {
        return when (rule) {
            is ChecksumPassedRule -> {
                "Checksum"
            }

            is TravelDocumentRule -> {
                "Passport expiry date"
            }

            is RegulaVizPageRule -> {
                "Viz Image Quality"
            }

            else -> ""
        }
    }
}
