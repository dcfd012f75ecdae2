/*
 * Introduces the chip-reading step for the current travel document and handles what comes back
 * from the scan. In onCreate it reads the document from the SDK's document module and picks the
 * title, description, video link, image and chip-read error text. A country code of "USA" decides
 * first, then document side 1 or 2. It then renders a Compose intro screen whose only button
 * cancels the scan. Scan outcomes arrive in onActivityResult, where an attempt counter decides
 * between a retry dialog, a contact prompt or finishing the activity.
 */
package aero.sita.tam.eta.sif.ui

import aero.sita.android.tam.ui.ExtendReadChipIntroActivity
import aero.sita.sif.temp.SitaSDK
import aero.sita.tam.eta.R
import aero.sita.tam.eta.remoteconfig.ExternalLink
import aero.sita.tam.eta.ui.main.settings.contact.ContactActivity
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.core.AppTheme as TemplateDestinationTheme
import app.core.ReadChipCancelDialogListener
import app.core.ReadChipDialogClickListener
import app.core.RemoteConfigManager
import app.core.ServiceLocator
import app.core.ValidationResult2 as ValidationResult
import com.ralnevio.documentreader.api.Accessor
import com.ralnevio.documentreader.api.SIFAccessor
import com.ralnevio.documentreader.api.results.DocumentReaderResults
import common.IntroContent
import common.SecondaryButton

/**
 * Overrides animationResId and videoLink from ExtendReadChipIntroActivity, and hands any request
 * code it does not handle to the parent's onActivityResult.
 */
class SIFReadChipIntroActivity : ExtendReadChipIntroActivity() {

    private var countryCode: String? = null
    /**
     * Compared only with 1 and 2. Any other value, or null, leaves the resource fields below
     * unset.
     */
    private var side: Int? = null

    @StringRes
    private var titleResId: Int? = null

    @StringRes
    private var descriptionResId: Int? = null
    private var chipScanLink: String? = null

    @DrawableRes
    private var imageResId: Int? = null
    /**
     * True only for "USA" documents whose number starts with a digit. For example, "123456789"
     * gives true and "A1234567" gives false. An empty number gives false, because firstOrNull
     * returns null.
     */
    private var hasNumericDocNumber: Boolean = false
    /**
     * Set when the DOCUMENT_TYPE field's value is exactly "Unknown". A null field list or a
     * missing key leaves it false.
     */
    private var isUnknownDocType: Boolean = false

    @StringRes
    private var errorMessageResId: Int? = null
    /**
     * Starts at 1 and is passed to ServiceLocator.requestPermission. Because the retry branch runs only while it
     * is below 3, the values 1 and 2 each produce one retry dialog before later valid results
     * reach the final branches.
     */
    private var attemptCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val travelDocument = SitaSDK.documentModule.getTravelDocument()
        this.countryCode = travelDocument.issuingState
        this.side = travelDocument.sequenceNumber

        hasNumericDocNumber = if (countryCode == "USA") {
            travelDocument.documentNumber?.firstOrNull()?.isDigit() ?: false
        } else {
            false
        }

        val docTypeValue = travelDocument.attributes?.firstOrNull { it.key == "DOCUMENT_TYPE" }?.value
        isUnknownDocType = docTypeValue == "Unknown"

        // The USA check comes first, so the side is ignored for US documents. If no branch
        // matches, every resource field stays null, IntroContent receives nulls, and no retry
        // dialog can be shown later.
        if (countryCode == "USA") {
            this.titleResId = R.string.content_read_chip_intro_title_usa
            this.descriptionResId = R.string.content_read_chip_intro_desc_usa
            this.chipScanLink = RemoteConfigManager.getExternalLink(ExternalLink.DATA_PAGE_CHIP_SCAN)
            this.imageResId = R.drawable.antala
            this.errorMessageResId = R.string.content_scan_chip_unsuccessful_perso_usa
        } else if (side == 1) {
            this.titleResId = R.string.content_read_chip_intro_title_area_chip
            this.descriptionResId = R.string.content_read_chip_intro_desc_area_chip
            this.chipScanLink = RemoteConfigManager.getExternalLink(ExternalLink.FRONT_CHIP_SCAN)
            this.imageResId = R.drawable.emelih
            this.errorMessageResId = R.string.content_scan_chip_unsuccessful_veranda
        } else if (side == 2) {
            this.titleResId = R.string.content_read_chip_intro_title_mrz
            this.descriptionResId = R.string.content_read_chip_intro_desc_mrz
            this.chipScanLink = RemoteConfigManager.getExternalLink(ExternalLink.BACK_CHIP_SCAN)
            this.imageResId = R.drawable.dotanel
            this.errorMessageResId = R.string.content_scan_chip_unsuccessful_mrz
        }

        // The screen title is fixed. Only the nested title, description, video, image and
        // animation vary with the document chosen above.
        setContent {
            TemplateDestinationTheme {
                Scaffold(
                    bottomBar = {
                        SecondaryButton(
                            textRes = R.string.content_scan_attempts_cancel,
                            onClick = ::cancelScan,
                            formatArgs = arrayOf(), enabled = true
                        )
                    },
                    containerColor = Color.Transparent
                ) { innerPadding ->
                    IntroContent(
                        modifier = Modifier.padding(innerPadding),
                        animationLink = animationResId(),
                        titleResId = R.string.content_scan_passport_title,
                        titleContentResId = titleResId,
                        descriptionResId = descriptionResId,
                        videoLink = chipScanLink,
                        textBelowVideoResId = R.string.content_read_chip_intro_desc_second,
                        imageResId = imageResId,
                    )
                }
            }
        }
    }

    /**
     * Unlike the branches in onCreate, the final branch here covers side 2 and also any other or
     * null side, so an animation is always returned.
     */
    override fun animationResId() = when {
        countryCode == "USA" -> R.raw.data_page
        side == 1 -> R.raw.front
        else -> R.raw.back
    }

    /**
     * A null link becomes an empty string for callers of videoLink.
     */
    override fun videoLink() = chipScanLink.orEmpty()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            SCAN_PASSPORT_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The reader results are stored in the Accessor only when SIFAccessor has a
                    // raw result. The activity finishes with RESULT_OK either way.
                    SIFAccessor.results?.rawResult?.let { serializedResults ->
                        Accessor.setCustomDocumentResults(
                            DocumentReaderResults.fromRawResults(
                                serializedResults
                            )
                        )
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                } else if (resultCode == 1000) {
                    // Each value emitted by buildChecks is cast to ValidationResult and
                    // routed by its result flag and the current attemptCount.
                    buildChecks().observe(this, Observer<Any> { result ->
                        val validateResult = result as ValidationResult
                        // A failed validation ends the activity at once with RESULT_CANCELED and
                        // returns the ValidationResult under EXTRA_VALIDATE_RESULT.
                        if (!validateResult.result) {
                            finishWithValidationResult(validateResult)
                        } else if (attemptCount < 3) {
                            errorMessageResId?.let { resourceId ->
                                showDialog(
                                    context = this,
                                    analyticTitle = "Unable to read chip",
                                    message = getString(resourceId),
                                    isCancelable = true
                                )
                            }
                            attemptCount++
                        } else if (isUnknownDocType) {
                            showDialog(
                                context = this,
                                analyticTitle = "Contact us",
                                message = "Please contact us for further assistance",
                                positiveButtonText = "Contact us",
                                onPositiveClick = {
                                    val intent = Intent(this, ContactActivity::class.java).apply {
                                        putExtra(ARG_SCAN_PASSPORT_ENQUIRY, true)
                                    }
                                    startActivity(intent)
                                },
                                isCancelable = true
                            )
                            attemptCount++
                        } else {
                            // Once retries are used up for a known document type, the activity
                            // finishes with RESULT_OK.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
                }
            }

            SCAN_PASSPORT_NFC_ACTIVITY_REQUEST_CODE -> {
                // Back from the NFC settings: nothing happens unless the device has an NFC adapter
                if (NfcAdapter.getDefaultAdapter(this) != null) {
                    if (NfcAdapter.getDefaultAdapter(this)?.isEnabled == true) {
                        // Restarts the scan with the current attempt count, so retries already
                        // used are carried into the new scan.
                        ServiceLocator.requestPermission(this, attemptCount)
                    } else {
                        AlertDialog.Builder(this)
                            .setMessage(R.string.content_scan_chip_unnable_open_nfc)
                            .setNegativeButton(R.string.action_cancel, ReadChipCancelDialogListener())
                            .setPositiveButton(R.string.action_open_nfc, ReadChipDialogClickListener(this))
                            .create().show()
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Sends the ValidationResult back to the caller under EXTRA_VALIDATE_RESULT as a
     * RESULT_CANCELED result, then closes the activity.
     */
    private fun finishWithValidationResult(validationResult: ValidationResult) {
        val resultIntent = Intent().putExtra(EXTRA_VALIDATE_RESULT, validationResult)
        setResult(Activity.RESULT_CANCELED, resultIntent)
        finish()
    }

    /**
     * The request codes tie each startActivityForResult call to its branch in onActivityResult.
     * The string keys name the extras read by the caller and by ContactActivity.
     */
    companion object {
        /** The NFC dialog's Open NFC: to the NFC settings. */
        @JvmStatic
        fun handleDialogClick(activity: SIFReadChipIntroActivity, dialog: DialogInterface) {
            dialog.cancel()
            // Reuses the same request code, so returning from the NFC settings
            // again lands in this branch.
            activity.startActivityForResult(
                Intent(Settings.ACTION_NFC_SETTINGS),
                SCAN_PASSPORT_NFC_ACTIVITY_REQUEST_CODE
            )
        }

        /** The NFC dialog's Cancel. */
        @JvmStatic
        fun handleCancelDialogClick(dialog: DialogInterface) {
            dialog.cancel()
        }

        private const val SCAN_PASSPORT_REQUEST_CODE = 10000
        private const val SCAN_PASSPORT_NFC_ACTIVITY_REQUEST_CODE = 20002
        private const val EXTRA_VALIDATE_RESULT = "validate_result"
        private const val ARG_SCAN_PASSPORT_ENQUIRY = "arg_scan_passport_enquiry"
    }
}
