/*
 * Drives a document reader singleton through setup, an optional database update and scanning. The
 * license is read from a raw resource, and the scan outcome becomes an analytics bundle plus a
 * posted ScanResult. Setup runs init, then initReader, whose completion adds PKD certificates,
 * sets the scenario and, on the first pass only, hands off to DatabaseUpdateCallback. That
 * callback deinitializes the reader, runs the update and calls initReader(false), so the chain
 * stops after one update attempt. The instance shares targetDb and updateProgress with the
 * callback so describeState can report update status, and results holds the last action-0 scan.
 */
package app.core

import android.content.Context
import android.os.Bundle
import app.core.ResultField.*
import com.ralnevio.documentreader.api.CustomDocumentReader
import com.ralnevio.documentreader.api.DocumentReader
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion
import com.ralnevio.documentreader.api.config.ScannerConfig
import com.ralnevio.documentreader.api.errors.DocumentReaderException
import com.ralnevio.documentreader.api.params.DocReaderConfig
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate
import com.ralnevio.documentreader.api.results.DocumentReaderResults
import org.json.JSONObject

class DocumentScanner : ReaderController {

    companion object {
        /**
         * Shared by all instances; scan assigns this same object to the reader's process params
         * before each scan.
         */
        private var customParams = JSONObject("{\"forceReadMrzBeforeLocate\":true}")

        /**
         * These static accessors reach the private results and rfidEnabled fields; scan uses them
         * on its own instance inside the scanner callback.
         */
        fun setResults(scanner: DocumentScanner, results: DocumentReaderResults?) {
            scanner.results = results
        }
        fun isRfidEnabled(scanner: DocumentScanner) = scanner.rfidEnabled
        fun getResults(scanner: DocumentScanner) = scanner.results

        /**
         * Reads the license resource into a buffer sized by available(). If the read throws, the
         * error goes to the delegate and the buffer is still returned after the stream is closed.
         */
        private fun getLicense(): ByteArray {
            val res = BaseApplication.requireInstance().resources
            val inputStream = res.openRawResource(R.raw.regula)

            val licData = ByteArray(inputStream.available())
            try {
                inputStream.read(licData)
            } catch (e: Exception) {
                ReporterDelegate.delegate?.onError(e)
            } finally {
                inputStream.close()
            }
            return licData
        }

        /**
         * Builds one analytics event per scan outcome and saves it under AnalyticsEvent.ID_OCR.
         * Action 0 with text results writes PASSED plus checksum, cross-verification, type,
         * nationality, issuing state, chip flag and quality values. Action 0 without them is
         * reported as TIMEOUT, 3 as CANCELLED and 4 as FAILED; any other action returns before
         * anything is saved. Exceptions go to the delegate instead of propagating.
         */
        fun reportResult(
            result: Int,
            results: DocumentReaderResults?,
            e: Throwable?,
            startTime: Long
        ) {
            try {
                val bundle = Bundle()
                when(result) {
                    0 -> {
                        val txt = results?.textResult
                        if(results != null && txt != null) {
                            // If anything here throws, the keys already put stay in the bundle,
                            // and it is still sent with the common fields below.
                            try {
                                bundle.putString(ID_OCR_RESULT.paramName, CheckResult.PASSED.value)
                                bundle.putString(ID_OCR_RESULT_CHECKSUM.paramName, DocumentResultsMapper.getFieldsValidity(txt))
                                bundle.putString(ID_OCR_RESULT_CROSS_VERIFICATION.paramName, DocumentResultsMapper.getStatusText(txt.status))
                                DocumentResultsMapper.getDetailsSummary(results)?.let {
                                    bundle.putString(ID_OCR_RESULT_PROBABILITY.paramName, it)
                                }
                                results.documentType.firstOrNull()?.name?.let {
                                    bundle.putString(ID_OCR_RESULT_PASSPORT_TYPE.paramName, it)
                                }
                                bundle.putString(ID_OCR_RESULT_PASSPORT_NATIONALITY.paramName, DocumentResultsMapper.getTextField(results, 26))
                                bundle.putString(ID_OCR_RESULT_PASSPORT_ISSUING_STATE.paramName, DocumentResultsMapper.getTextField(results, 1))
                                // Any nonzero chipPage counts as having a chip.
                                bundle.putInt(ID_OCR_RESULT_PASSPORT_HAS_CHIP.paramName, if(results.chipPage != 0) YesNoAnswer.YES.value else YesNoAnswer.NO.value)
                                bundle.putInt(ID_OCR_RESULT_VIZ_BOUNDS.paramName, results.getQualityResult(5))
                                bundle.putInt(ID_OCR_RESULT_VIZ_HANDWRITTEN.paramName, results.getQualityResult(8))
                                bundle.putInt(ID_OCR_RESULT_VIZ_IMAGE_COLORNESS.paramName, results.getQualityResult(3))
                                bundle.putInt(ID_OCR_RESULT_VIZ_IMAGE_FOCUS.paramName, results.getQualityResult(1))
                                bundle.putInt(ID_OCR_RESULT_VIZ_IMAGE_GLARES.paramName, results.getQualityResult(0))
                                bundle.putInt(ID_OCR_RESULT_VIZ_IMAGE_RESOLUTION.paramName, results.getQualityResult(2))
                                bundle.putInt(ID_OCR_RESULT_VIZ_PERSPECTIVE.paramName, results.getQualityResult(4))
                                bundle.putInt(ID_OCR_RESULT_VIZ_PORTRAIT.paramName, results.getQualityResult(7))
                                bundle.putInt(ID_OCR_RESULT_VIZ_SCREEN_CAPTURE.paramName, results.getQualityResult(6))
                            } catch (e: Exception) {
                                ReporterDelegate.delegate?.onError(e)
                            }
                        } else {
                            bundle.putString(ID_OCR_RESULT.paramName, CheckResult.TIMEOUT.value)
                        }
                    }
                    3 ->
                        bundle.putString(ID_OCR_RESULT.paramName, CheckResult.CANCELLED.value)
                    4 -> {
                        bundle.putString(ID_OCR_RESULT.paramName, CheckResult.FAILED.value)
                        e?.also {
                            // The same message fills both code and description; with a null
                            // throwable neither key is set.
                            bundle.putString(ID_OCR_RESULT_CODE.paramName, it.message)
                            bundle.putString(ID_OCR_RESULT_DESC.paramName, it.message)
                        }
                    }
                    // other actions are not reported
                    else -> return
                }
                // Example: a scan started at 1000 and reported at 4500 records 3500 ms of
                // engagement.
                bundle.putLong(ID_OCR_ENGAGEMENT_TIME_MSEC.paramName, System.currentTimeMillis() - startTime)
                bundle.putInt(APP_INFO_DEVICE_CAPABILITY_NFC.paramName, if(DeviceInfo.isNfcAvailable()) YesNoAnswer.YES.value else YesNoAnswer.NO.value)
                bundle.putString(ID_PERSON_ID.paramName, ReporterDelegate.screenTitle)

                ReporterDelegate.delegate?.onSaveState(AnalyticsEvent.ID_OCR, bundle)
            } catch (e: Exception) {
                ReporterDelegate.delegate?.onError(e)
            }
        }
    }

    override fun config(cfg: ScanConfig) {

    }

    /**
     * Set by DatabaseUpdateCallback when the update check succeeds; describeState prints it only
     * while non-null.
     */
    internal var targetDb: String? = null

    /**
     * -1 means no update is running; the inner update callback writes progress here and resets it
     * to -1 on completion.
     */
    internal var updateProgress = -1

    /**
     * Always prints the ready flag and current database version (null when no version is known).
     * The target and progress lines appear only while their fields are set, so after an update
     * finishes only the target line remains.
     */
    override fun describeState(): String {
        return StringBuilder().run {
            append("Initialized: ").append(DocumentReader.Instance().isReady()).append("\n")
            append("Current DB: ").append(DocumentReader.Instance().version?.database?.version).append("\n")
            append(targetDb?.let { "Target DB: $it\n" } ?: "")
            append(if(updateProgress != -1) "Update Progress: $updateProgress" else "")
        }.toString()
    }

    /**
     * Nothing in this class changes it, so the chip setup in scan depends only on RFID
     * availability and chipPage.
     */
    private var rfidEnabled = true

    /**
     * Replaced on every action-0 scan, including with null; mapResults reads it right after.
     */
    private var results: DocumentReaderResults? = null

    /**
     * A reader that is already ready skips initReader, so repeated calls don't repeat certificate
     * loading or the database check.
     */
    override fun init() {
        if (!DocumentReader.Instance().isReady()) {
            initReader(true)
        }
    }

    /**
     * Completion for the update check started in initReader. A true result tears the reader down,
     * runs the update and re-initializes; a false result only forwards any error.
     */
    class DatabaseUpdateCallback(
        private val scanner: DocumentScanner,
        private val reader: CustomDocumentReader,
        private val ctx: BaseApplication,
        private val regulaDbJson: String
    ) : IDocumentReaderPrepareCompletion {

        override fun onPrepareProgressChanged(progress: Int) {

        }

        override fun onPrepareCompleted(result: Boolean, error: DocumentReaderException?) {
            if(result) {
                scanner.targetDb = error?.message ?: ""
                // The reader stays deinitialized until the inner completion calls initReader, so
                // isReady reports false throughout the update.
                DocumentReader.Instance().deinitializeReader()
                reader.runAutoUpdate(ctx, regulaDbJson, object: IDocumentReaderPrepareCompletion {
                    override fun onPrepareProgressChanged(progress: Int) {
                        scanner.updateProgress = progress
                    }

                    override fun onPrepareCompleted(result: Boolean, error: DocumentReaderException?) {
                        scanner.updateProgress = -1
                        // Re-initializes with false whether or not the update succeeded, so no
                        // second update check starts.
                        scanner.initReader(false)

                        error?.also { ReporterDelegate.delegate?.onError(it) }
                    }

                })
            } else {
                error?.also { ReporterDelegate.delegate?.onError(it) }
            }
        }
    }


    /**
     * Only init passes true; the re-init after an update passes false, which limits the flow to
     * one update round.
     */
    private fun initReader(attemptUpdateDatabase: Boolean) {
        val ctx = BaseApplication.requireInstance()
        // Logging and debug image saving are switched on only when offline use is not allowed.
        if (!ctx.isOfflineAllowed) {
            DocumentReader.Instance().processParams().setLogs(true)
            DocumentReader.Instance().processParams().debugSaveLogs = true
            DocumentReader.Instance().processParams().debugSaveImages = true
            DocumentReader.Instance().processParams().debugSaveCroppedImages = true
        }
        val oldDbVersion = DocumentReader.Instance().version?.database?.version
        DocumentReader.Instance().initializeReader(
            ctx, DocReaderConfig(
                getLicense()
            )
        ) { completed, errorString ->

            if (completed) {
                // Certificates are read only when RFID can be used, and added only if the folder
                // yielded at least one.
                if (DocumentReader.Instance().isRFIDAvailableForUse) {
                    val pkdCertificates: MutableList<PKDCertificate> = ArrayList()
                    pkdCertificates.addAll(CertificateLoader.loadCertificates("Regula/certificates/pkd"))
                    if (pkdCertificates.size > 0) {
                        DocumentReader.Instance().addPKDCertificates(pkdCertificates)
                    }
                }

                // Set after every successful init; it matches the scenario name scan passes to
                // showScanner.
                DocumentReader.Instance().processParams().scenario = "FullProcess"
                if(attemptUpdateDatabase) {
                    val newDb = DocumentReader.Instance().version?.database?.version
                    // A missing saved value becomes an empty string, and that same string is
                    // passed both to the check and, through the callback, to the update.
                    val savedDb = SecurePreferences.securePreferences.getString("REGULA_DB", null) ?: ""
                    val reader = CustomDocumentReader()
                    reader.isRequireUpdate(
                        ctx, savedDb, DatabaseUpdateCallback(this, reader, ctx, savedDb)
                    )
                }
            } else {
                // The error string is wrapped in a Throwable so the delegate receives the same
                // type as other failures.
                ReporterDelegate.delegate?.onError(Throwable(errorString))
            }
        }
    }

    /**
     * Returns an empty live data at once; the scanner callback posts later. Actions 3 and 4 post
     * null, action 0 posts the mapped results or null if mapping throws, and other actions post
     * nothing.
     */
    override fun scan(ctx: Context): SingleEventLiveData<ScanResult> {
        val result = SingleEventLiveData<ScanResult>()
        val reader = DocumentReader.Instance()
        // Any running scanner is stopped before the UI and process params are reconfigured and a
        // new one is shown.
        reader.stopScanner(ctx)
        reader.functionality().edit()
            .setOrientation(0)
            .setShowCameraSwitchButton(false)
            .setShowTorchButton(false).apply()
        reader.customization().edit()
            .setCameraFrameDefaultColor("#ffce0000")
            .setCameraFrameActiveColor("#ff008564")
            .setCameraFrameBorderWidth(3)
            .setCameraFrameShapeType(0)
            .setResultStatusTextColor("#ffffffff")
            .setShowBackgroundMask(true)
            .setBackgroundMaskAlpha(1f)
            .setCloseButtonImage(ctx.getDrawable(R.drawable.ic_remove))
            .apply()
        reader.processParams().dateFormat = "yyyy-MM-dd"
        // All three timeouts are set on every call, so values left by earlier configuration don't
        // carry into this scan.
        reader.processParams().timeout = 0.0
        reader.processParams().timeoutFromFirstDetect = 0.0
        reader.processParams().timeoutFromFirstDocType = 0.0
        reader.processParams().customParams = customParams
        val startTime = System.currentTimeMillis()
        // startTime is captured by the callback, so engagement time covers showing the scanner
        // through the reported action.
        DocumentReader.Instance().showScanner(ctx, ScannerConfig.Builder("FullProcess").build()) { action, results, error ->
            reportResult(action, results, error, startTime)
            // Analytics for every action is reported before the live data is touched.
            when(action) {
                3 -> result.postValue(null)
                4 -> {
                    result.postValue(null)
                    ReporterDelegate.delegate?.onError(RuntimeException(error))
                }
                0 -> {
                    setResults(this, results)
                    val storedResults = getResults(this)
                    // The chip MRZ and password type are set only when RFID is usable, enabled for
                    // this instance, and the results show a chip page.
                    if(DocumentReader.Instance().isRFIDAvailableForUse()
                        && isRfidEnabled(this)
                        && storedResults != null && storedResults.chipPage != 0) {
                        // field type 51 holds the MRZ lines used as the chip access key
                        if (storedResults.getTextFieldValueByType(51)?.isNotEmpty() == true) {
                            // Caret and newline characters are removed, e.g. "AB^C\nDEF" becomes
                            // "ABCDEF".
                            val mrz = storedResults.getTextFieldValueByType(51)?.replace("^", "")?.replace("\n", "")

                            DocumentReader.Instance().rfidScenario().mrz = mrz ?: ""
                            DocumentReader.Instance().rfidScenario().setPacePasswordType(1)
                        }
                    }
                    try {
                        // Mapping reads the field just stored; if it throws, observers get null
                        // and the error is reported.
                        result.postValue(DocumentResultsMapper.mapResults(this.results))
                    } catch (e: Exception) {
                        result.postValue(null)
                        ReporterDelegate.delegate?.onError(e)
                    }
                }
            }
        }
        return result
    }
}
