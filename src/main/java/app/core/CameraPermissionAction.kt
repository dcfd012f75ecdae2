/*
 * Runs one travel-document scan when invoked and turns its outcome into UI. If the SDK's document
 * module is ready, it scans the document type named in the activity's intent. It then feeds the
 * scanned profile and that type into the activity view model's checkFlow and reacts to the
 * CheckResult: a dialog for each rejection, or launching the configured result activity on
 * acceptance. It also hands each non-cancelled result to the activity's handleScanState. It reads
 * and writes the activity's checksumRetries and uses its resultLauncher, so it needs a live
 * PassportScanActivity.
 */
package app.core

import aero.sita.sif.resource.SIFResources
import aero.sita.sif.temp.SitaSDK
import aero.sita.sif.traveldocument.constant.TravelDocumentType
import aero.sita.sif.utils.observeOnce
import android.content.Intent
import androidx.lifecycle.asLiveData
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.core.DocumentCheck.Accepted
import app.core.DocumentCheck.AgainstRule
import app.core.DocumentCheck.Cancelled
import app.core.DocumentCheck.CheckResult
import app.core.DocumentCheck.Duplicate
import app.core.DocumentCheck.NotApplicable

/**
 * Implementing () -> Unit lets an instance be passed as a plain callback, as PassportScanActivity
 * does with requestPermission; each instance holds only the activity.
 */
class CameraPermissionAction constructor(private val activity: PassportScanActivity) :
    () -> Unit {
    override fun invoke() {
        startScan()
    }

    private fun startScan() {
        if (SitaSDK.documentModule.isReady) {
            // The intent must carry "arg_document_type" as a TravelDocumentType; a missing or
            // differently typed extra makes the as-cast throw. The lambda receives the scanned
            // profile.
            SitaSDK.documentModule.scanTravelDocument(activity.intent.getSerializableExtra("arg_document_type") as TravelDocumentType) { profileModel ->
                val documentType = activity.intent.getSerializableExtra("arg_document_type") as TravelDocumentType
                // The check flow is turned into LiveData and observed through observeOnce with the
                // activity as lifecycle owner.
                activity.viewModel.checkFlow(profileModel, documentType).asLiveData()
                    .observeOnce(activity) { checkResult: CheckResult ->
                        if (checkResult is Cancelled) return@observeOnce
                        // Cancelled results have already returned above, skipping both dialogs and
                        // analytics. An unsupported document type gets its own dialog, whose only
                        // button just cancels it.
                        if (checkResult is NotApplicable) {
                            MaterialAlertDialogBuilder(activity)
                                .setTitle(LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_FAIL_UNSUPPORTED_DOCUMENT_TYPE_TITLE))
                                .setMessage(LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_FAIL_UNSUPPORTED_DOCUMENT_TYPE_DESC))
                                .setPositiveButton(LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_FAIL_UNSUPPORTED_DOCUMENT_TYPE_PRIMARY)) { dialog, _ ->
                                    dialog.cancel()
                                }
                                .create()
                                .show()
                        } else if (checkResult is AgainstRule) {
                            // Only the first failing rule is reported. If every rule is valid, or
                            // the failing rule's type is not matched below, no dialog appears,
                            // though handleScanState still runs.
                            checkResult.rulesResult.ruleResults.firstOrNull { r ->
                                !r.isValid
                            }?.let { result ->
                                when (result.rule) {
                                    is ChecksumPassedRule -> {
                                        // The counter lives on the activity, so it accumulates
                                        // across scans. The first and second checksum failures
                                        // show the normal text; from the third (checksumRetries =
                                        // 3) on, the CHECKSUM_DESC_MORE text is shown.
                                        activity.checksumRetries++
                                        val showSubs = activity.checksumRetries >= 3
                                        activity.showErrorDialog(
                                            LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_FAIL_CHECKSUM_TITLE),
                                            if (!showSubs) LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_FAIL_CHECKSUM_DESC) else LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_FAIL_CHECKSUM_DESC_MORE),
                                            LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_FAIL_CHECKSUM_PRIMARY)
                                        )
                                    }

                                    is RegulaVizPageRule -> {
                                        activity.showErrorDialog(
                                            LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_FAIL_VIZ_IMAGE_QUALITY_TITLE),
                                            LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_FAIL_VIZ_IMAGE_QUALITY_DESC),
                                            LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_FAIL_VIZ_IMAGE_QUALITY_PRIMARY)
                                        )
                                    }

                                    is MinAgeRule -> {
                                        activity.showErrorDialog(
                                            LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_MIN_AGE_CHECK_TITLE),
                                            LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_MIN_AGE_CHECK_DESC),
                                            LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_MIN_AGE_CHECK_PRIMARY)
                                        )
                                    }

                                    is DocumentValidityRule -> {
                                        activity.showErrorDialog(
                                            LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_EXPIRY_VALIDATION_TITLE),
                                            LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_EXPIRY_VALIDATION_DESC),
                                            LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_EXPIRY_VALIDATION_PRIMARY)
                                        )
                                    }

                                    else -> {

                                    }
                                }
                            }
                        } else if (checkResult is Duplicate) {
                            // Duplicate documents get a plain error dialog; no retry counter
                            // changes.
                            activity.showErrorDialog(
                                LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_DUPLICATE_TITLE),
                                LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_DUPLICATE_DESC),
                                LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_DUPLICATE_PRIMARY)
                            )
                        } else if (checkResult is Accepted) {
                            // On acceptance the next screen is whichever activity the document
                            // module's intro customisation names, and the same document type is
                            // forwarded to it.
                            val intent = Intent(
                                activity,
                                SitaSDK.documentModule.introCustomisation.resultActivity
                            )
                            intent.putExtra(
                                "arg_document_type",
                                activity.intent.getSerializableExtra("arg_document_type") as TravelDocumentType
                            )
                            // Launching through resultLauncher means a RESULT_OK from that screen
                            // finishes this activity with RESULT_OK too.
                            activity.resultLauncher.launch(intent)
                        }
                        // Runs after the UI reaction for every delivered non-cancelled result, so
                        // analytics see NotApplicable, AgainstRule, Duplicate and Accepted alike.
                        activity.handleScanState(checkResult)
                    }
                // Set unconditionally inside the scan callback after observation starts, so the
                // NFC key derived from this scan's profile replaces any earlier key whatever the
                // check result is.
                SitaSDK.documentModule.accessKey = SitaSDK.documentModule.getNfcKey(profileModel)
            }
        } else {
            // When the module is not ready no scan is attempted; the user only sees a load-failure
            // dialog whose button dismisses it.
            MaterialAlertDialogBuilder(activity)
                .setTitle(LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_UNABLE_TO_LOAD_TITLE))
                .setMessage(LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_UNABLE_TO_LOAD_DESC))
                .setNegativeButton(LanguageManager.getString(SIFResources.SCAN_TRAVEL_DOCUMENT_PASSPORT_UNABLE_TO_LOAD_PRIMARY)) { dialog, which ->
                    dialog.cancel()
                }
                .create().show()
        }
    }
}
