/*
 * Drives an NFC chip read of a travel document, retrying until a limit is reached and then
 * finishing anyway. The screen's texts come from LanguageManager, and its icon depends on the
 * issuing state. The button, the permission callback and the failure dialog's positive button all
 * go through ensureNfcEnabled before execute. When NFC is off, a dialog offers the system NFC
 * settings, and on return the read starts if NFC is now on. execute passes each result to
 * handleReadResult, which finishes with RESULT_OK on success or at the attempt limit, and
 * otherwise shows the failure dialog.
 */
package app.core

import aero.sita.sif.resource.SIFResources
import aero.sita.sif.temp.SitaSDK
import android.content.DialogInterface
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.dialog.MaterialAlertDialogBuilder

open class BaseDocumentReadActivity : PermissionActivity2<ProfileModel>(), ReadActions {

    /**
     * Registered in a property initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires. The returned result code
     * is ignored; only the current NFC state decides whether to read.
     */
    private val nfcSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            val isDeviceStateChanged = isNfcEnabled(this)
            if (isDeviceStateChanged) {
                if(ensureNfcEnabled()) {
                    execute()
                }
            }
        }

    /**
     * Set in onCreate; reading it earlier throws. A null issuing state becomes an empty string,
     * which selects the non-US icon and failure text.
     */
    protected lateinit var issuingCountry: String
    protected var readAttempts: Int = 0
    private var maxReadAttempts: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // These fields are set before super.onCreate, so they already hold values while the base
        // class's onCreate runs.
        issuingCountry = SitaSDK.documentModule.getTravelDocument().issuingState ?: ""
        // Counts the attempt in progress, starting at 1. With maxReadAttempts 3, the first and
        // second failures show the dialog, and the third finishes with RESULT_OK.
        readAttempts = 1
        maxReadAttempts = SitaSDK.documentModule.getMaxChipReadAttempts()
        super.onCreate(savedInstanceState)
    }

    override val message: String get() {
        return LanguageManager.getString(SIFResources.CHIP_READ_PASSPORT_TITLE)
    }

    override val iconRes: Int get() {
        return if (issuingCountry == "USA") {
            R.drawable.ic_chip_read_passport_us
        } else {
            R.drawable.ic_chip_read_passport_non_us
        }
    }

    override val headerText: String get() {
        return LanguageManager.getString(SIFResources.CHIP_READ_PASSPORT_HEADER)
    }

    override val footerText: String get() {
        return LanguageManager.getString(SIFResources.CHIP_READ_PASSPORT_SUBHEADER)
    }

    override val buttonText: String get() {
        return LanguageManager.getString(SIFResources.CHIP_READ_PASSPORT_PRIMARY)
    }

    override val buttonAction: () -> Unit get() {
        return {
            if(ensureNfcEnabled()) {
                execute()
            }
        }
    }

    override fun onPermissionGranted() {
        if(ensureNfcEnabled()) {
            execute()
        }
    }

    open fun execute() {
        SitaSDK.documentModule.readTravelDocument(SitaSDK.documentModule.accessKey) { response ->
            handleReadResult(response)
        }
    }

    fun handleReadResult(result: ProfileModel) {
        // A result with error code "1000" returns without finishing, without any dialog and
        // without counting an attempt.
        if (result.validationResult?.errorCode == "1000") {
            return
        }

        // No validation result is treated as a successful read.
        if (result.validationResult == null) {
            setResult(RESULT_OK)
            finish()
            return
        }

        // The check uses the count before the increment. For example, with readAttempts 3 and max
        // 3, 3 >= 3 falls back; with readAttempts 2, it shows the dialog and moves the count to 3.
        val shouldFallback = readAttempts >= maxReadAttempts
        readAttempts++

        if (shouldFallback) {
            // App fallback
            setResult(RESULT_OK)
            finish()
        } else {
            // On Failure always
            showFailureDialog(false)
            Toast.makeText(this, "something went wrong ${result.validationResult?.errorMessage}", Toast.LENGTH_LONG).show()
        }
    }


    private fun showFailureDialog(allowFallback: Boolean) {
        val subtitleId = if (issuingCountry == "USA") {
            SIFResources.CHIP_READ_PASSPORT_FAIL_US_DESC
        } else {
            SIFResources.CHIP_READ_PASSPORT_FAIL_NON_US_DESC
        }

        val msg = LanguageManager.getString(subtitleId)

        // Not cancelable, so only the buttons close it. The negative button just dismisses it, and
        // the positive button retries through onButtonClick, which checks NFC again.
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(LanguageManager.getString(SIFResources.CHIP_READ_PASSPORT_FAIL_TITLE))
            .setMessage(msg)
            .setPositiveButton(
                LanguageManager.getString(SIFResources.INTRO_ALERT_POSITIVE_BUTTON)
            ) { _, _ -> onButtonClick() }
            .setNegativeButton(
                LanguageManager.getString(SIFResources.INTRO_ALERT_NEGATIVE_BUTTON)
            ) { _, _ -> }
            .setCancelable(false)

        dialog.show()
    }


    /**
     * Returns true only when the device has an NFC adapter that is enabled. Otherwise it shows the
     * settings prompt and returns false, so callers skip the read; a device without an adapter
     * gets the same prompt.
     */
    fun ensureNfcEnabled(): Boolean {
        val nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (nfcAdapter != null && nfcAdapter.isEnabled) {
            return true
        }

        val dialog = MaterialAlertDialogBuilder(this)
            .setMessage(LanguageManager.getString(SIFResources.CHIP_READ_PASSPORT_NFC_PERMISSION_DESC))
            .setNegativeButton(
                LanguageManager.getString(SIFResources.CHIP_READ_PASSPORT_NFC_PERMISSION_SECONDARY)
            ) { di, _ -> onNfcDialogCancel(di) }
            .setPositiveButton(
                LanguageManager.getString(SIFResources.CHIP_READ_PASSPORT_NFC_PERMISSION_PRIMARY)
            ) { di, _ -> openNfcSettingsDialog(this, di) }
            .create()

        dialog.show()
        return false
    }


    override fun onButtonClick() {
        if (ensureNfcEnabled()) {
            execute()
        }
    }

    override val shouldAllowBack: Boolean get() {
        return true
    }

    companion object {
        @JvmStatic
        fun openNfcSettingsDialog(activity: BaseDocumentReadActivity, di: DialogInterface) {
            // Closes the prompt before launching the settings screen, whose return is handled by
            // nfcSettingsLauncher.
            di.cancel()
            activity.nfcSettingsLauncher.launch(Intent(Settings.ACTION_NFC_SETTINGS))
        }

        @JvmStatic
        fun onNfcDialogCancel(di: DialogInterface) {
            di.cancel()
        }

        @JvmStatic
        fun isNfcEnabled(activity: BaseDocumentReadActivity): Boolean {
            val nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
            // A missing adapter counts as disabled.
            return nfcAdapter?.isEnabled ?: false
        }

    }
}
