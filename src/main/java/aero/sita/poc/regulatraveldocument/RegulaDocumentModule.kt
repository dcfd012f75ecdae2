/*
 * Drives the shared Regula DocumentReader singleton from initialization through camera scan to
 * chip read. init either accepts an already ready reader or calls initialise, which loads the
 * license, adds PKD certificates when RFID is usable and can start checkRegulaDB. A required
 * update deinitializes the reader and hands off to AutoUpdateCallback, which stores progress and
 * re-runs initialise. scanTravelDocument sets functionality, customization and processParams,
 * opens the scanner and turns each completion action into a ProfileModel, plus an analytics
 * event for passports. After a completed scan the MRZ goes into rfidScenario, and
 * readTravelDocument delivers the chip result through RfidCompletion.
 */
package aero.sita.poc.regulatraveldocument

import aero.sita.sif.temp.SitaAnalytics
import aero.sita.sif.temp.SitaLogger
import aero.sita.sif.temp.SitaSDK
import aero.sita.android.core.analytics.unified.UnifiedBoolean
import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.android.core.analytics.unified.UnifiedValues
import aero.sita.sif.traveldocument.constant.TravelDocumentType

import android.content.Context
import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.ralnevio.documentreader.api.DocumentReader
import com.ralnevio.documentreader.api.SIFAccessor
import com.ralnevio.documentreader.api.SIFCustomDocumentReader
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareCompletion
import com.ralnevio.documentreader.api.config.ScannerConfig
import com.ralnevio.documentreader.api.errors.DocumentReaderException
import com.ralnevio.documentreader.api.params.DocReaderConfig
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate
import com.ralnevio.documentreader.api.results.DocumentReaderResults

import app.core.CertificateLoader
import app.core.ConfigKey2
import app.core.JsonStore
import app.core.ScanController
import app.core.DefaultNfcKey
import app.core.DeviceCapabilities
import app.core.DocumentRule
import app.core.BaseFlowConfig
import app.core.OcrAnalytics
import app.core.IntroConfig
import app.core.CaptureOptions2
import app.core.RegulaInformation
import app.core.RemoteConfigKey
import app.core.RemoteConfigKeys
import app.core.RemoteConfigValues
import app.core.ScanSettings
import app.core.Preferences
import app.core.ProfileModel
import app.core.SitaError

import org.json.JSONObject

/**
 * Document module backed by the Regula document reader.
 *
 * @property config Configuration of the module.
 * @property customization Customization of the module.
 * @property documentRules Rules that may be applied to the processed documents.
 * @property enableLog Whether the Regula reader should save its logs and debug images.
 */
class RegulaDocumentModule(
    override val config: IntroConfig,
    override val customization: CaptureOptions2,
    override val documentRules: List<DocumentRule>,
    override val enableLog: Boolean,
) : ScanController(
    config = config,
    customization = customization,
    documentRules = documentRules,
    enableLog = enableLog
) {

    /**
     * Set only from the initializeReader success flag, or to true when init finds the reader
     * already ready. It is reported by initialized(), which can differ from isReady() while a
     * database update has the reader deinitialized.
     */
    private var initialized = false

    /**
     * Holds the results of the last completed scan. RfidCompletion clears it after a successful
     * chip read.
     */
    internal var previousResults: DocumentReaderResults? = null

    /**
     * Filled by checkRegulaDB when an update is required. getInfo prints the target database line
     * only while this is non-null.
     */
    internal var targetDBVersion: String? = null

    private var doRfid = true

    /**
     * The value -1 means no update is running. AutoUpdateCallback writes each progress value here
     * and resets it to -1 when the update completes. getInfo omits the progress line while it is
     * -1.
     */
    internal var updateDBProgress: Int = -1

    /**
     * Logging options are switched on before any initialization, so they apply from the first
     * start. A reader that is already ready skips both initialization and the database check.
     * Otherwise initialise runs with the database check enabled, and onResult is called from its
     * completion.
     */
    override fun init(onResult: (Boolean) -> Unit) {
        if (enableLog) {
            enableLogs()
        }
        if (!DocumentReader.Instance().isReady) {
            initialise(onResult, true)
            return
        }
        initialized = true
        onResult.invoke(true)
    }

    /**
     * Prepares the shared reader for one scan and opens the camera. onComplete receives one ProfileModel
     * for the complete, cancel, timeout and error actions; any other action only logs and does not
     * call onComplete.
     */
    override fun scanTravelDocument(type: TravelDocumentType, onComplete: (ProfileModel) -> Unit) {
        val context = SitaSDK.applicationContext
        // A scanner that is still running is stopped before its settings are changed for the new
        // session.
        DocumentReader.Instance().stopScanner(context)
        DocumentReader.Instance().apply {
            val functionality = functionality()
            functionality.edit()
                .setOrientation(0)
                .setShowCameraSwitchButton(false)
                .setShowTorchButton(false)
                .setShowSkipNextPageButton(false)
                .apply()
            customization().edit()
                .setShowBackgroundMask(true)
                .setBackgroundMaskAlpha(1F)
                .apply()
        }
        DocumentReader.Instance().processParams().dateFormat = DISPLAY_FORMAT
        DocumentReader.Instance().processParams().timeout = ScanSettings.getScanTimeout()
        // Both the timeout from first detection and the timeout from first document type use
        // RECOGNITION_TIMEOUT (0.0). The overall timeout comes from ScanSettings.
        DocumentReader.Instance().processParams().timeoutFromFirstDetect = RECOGNITION_TIMEOUT
        DocumentReader.Instance().processParams().timeoutFromFirstDocType = RECOGNITION_TIMEOUT
        // ScanSettings.getCustomParams must return valid JSON object text. Otherwise the
        // JSONObject constructor throws before the scanner is started.
        DocumentReader.Instance().processParams().customParams = JSONObject(ScanSettings.getCustomParams())

        // Passport, visa and barcode scans are processed as a single page. Every other type, for
        // example NATIONAL_ID, asks for multipage processing.
        DocumentReader.Instance().processParams().multipageProcessing = when (type) {
            TravelDocumentType.PASSPORT,
            TravelDocumentType.VISA,
            TravelDocumentType.BARCODE -> false
            else -> true
        }

        // Barcode scans use the "Barcode" scenario and every other type uses DEFAULT_SCENARIO. The
        // same value is set on processParams and passed to ScannerConfig below.
        val scenario = when (type) {
            TravelDocumentType.BARCODE -> "Barcode"
            else -> DEFAULT_SCENARIO
        }
        // Only NATIONAL_ID scans set a document group filter here; other scans clear it.
        if (type == TravelDocumentType.NATIONAL_ID) {
            DocumentReader.Instance().processParams().documentGroupFilter =
                intArrayOf(12)
        } else {
            DocumentReader.Instance().processParams().documentGroupFilter = null
        }
        // Applies the image quality checks enabled in the REGULA_VIZ_PAGE_QA default, if any are
        // enabled.
        setImageQualityParams()
        DocumentReader.Instance().processParams().scenario = scenario

        // Start time for the engagement duration reported in the passport analytics event.
        val startTaskTime = System.currentTimeMillis()
        // For passports the analytics block runs before the result handling. A failure there is
        // caught and logged, so it never keeps onComplete from being called.
        val completion = IDocumentReaderCompletion { action, results, e ->
            if (type == TravelDocumentType.PASSPORT) {
                // Analytics are only sent for complete, cancel, error and timeout actions
                run analytics@{
                    // Any exception while building or sending the event goes to
                    // SitaAnalytics.logError. Actions other than complete, cancel, error and
                    // timeout leave through return@analytics, so no event is sent for them.
                    try {
                        val bundle = Bundle()
                        when (action) {
                            // complete
                            0 -> {
                                OcrAnalytics.putOcrResult(bundle, results, type)
                            }
                            // cancel
                            3 -> {
                                bundle.putString(
                                    UnifiedParams.ID_OCR_RESULT.paramName,
                                    UnifiedValues.CANCELLED.value
                                )
                            }
                            // error
                            4 -> {
                                bundle.putString(
                                    UnifiedParams.ID_OCR_RESULT.paramName,
                                    UnifiedValues.FAILED.value
                                )
                                // When an exception is given, its message fills both the result
                                // code and the description parameters. Without one, only FAILED is
                                // recorded.
                                e?.let {
                                    bundle.putString(
                                        UnifiedParams.ID_OCR_RESULT_CODE.paramName,
                                        it.message
                                    )
                                    bundle.putString(
                                        UnifiedParams.ID_OCR_RESULT_DESC.paramName,
                                        it.message
                                    )
                                }
                            }
                            // timeout
                            6 -> {
                                // 51: MRZ lines
                                val textResult =
                                    results?.getTextFieldByType(51)
                                // hasText is true only when the field exists and its value is
                                // non-empty. A null results object, field or value gives null,
                                // which the check below treats as not true.
                                val hasText = textResult?.let { result ->
                                    (result.value)?.let { text ->
                                        text.isNotEmpty()
                                    }
                                }
                                // A timeout after MRZ text was already read is reported like a
                                // completed OCR result. With no MRZ text it is reported as
                                // TIMEOUT.
                                if (hasText == true) {
                                    OcrAnalytics.putOcrResult(bundle, results, type)
                                } else {
                                    bundle.putString(
                                        UnifiedParams.ID_OCR_RESULT.paramName,
                                        UnifiedValues.TIMEOUT.value
                                    )
                                }
                            }
                            else -> return@analytics
                        }
                        // Measures from just before the scanner was opened to this callback. For
                        // example, a start at 1000 ms and a callback at 4500 ms gives 3500.
                        bundle.putLong(
                            UnifiedParams.ID_OCR_ENGAGEMENT_TIME_MSEC.paramName,
                            System.currentTimeMillis() - startTaskTime
                        )
                        // NFC capability is sent as the integer value of UnifiedBoolean YES or NO.
                        val keyValueNfcCap =
                            if (DeviceCapabilities.hasNfc()) UnifiedBoolean.YES else UnifiedBoolean.NO
                        bundle.putInt(
                            UnifiedParams.APP_INFO_DEVICE_CAPABILITY_NFC.paramName,
                            keyValueNfcCap.value
                        )
                        // The person id is added only when the active module config is a
                        // IntroConfig and its personIdKey is non-empty.
                        val moduleConfig = SitaSDK.documentModule.config
                        if (moduleConfig is IntroConfig) {
                            val cacheKey = moduleConfig.personIdKey
                            // Names are upper-cased so the hash does not depend on letter case. A
                            // missing field appears as the text null inside the joined string.
                            val firstName = results
                                ?.getTextFieldValueByType(2, 0, 3)
                                ?.uppercase()

                            val lastName = results
                                ?.getTextFieldValueByType(1, 0, 3)
                                ?.uppercase()

                            val dob = results
                                ?.getTextFieldValueByType(5, 0, 3)

                            // The hash input joins the key, both names and the date of birth with
                            // #. The same fields under the same key therefore always produce the
                            // same ID_PERSON_ID.
                            if (!cacheKey.isNullOrEmpty()) {
                                bundle.putString(
                                    UnifiedParams.ID_PERSON_ID.paramName,
                                    OcrAnalytics.hash("$cacheKey#$firstName#$lastName#$dob")
                                )
                            }
                        }
                        SitaAnalytics.logEvent(
                            UnifiedEvents.ID_OCR.eventName,
                            bundle
                        )
                    } catch (e: Exception) {
                        SitaAnalytics.logError(e)
                    }
                }
            }

            when (action) {
                // complete
                0 -> {
                    SitaLogger.log("Regula DocReaderAction.COMPLETE - action $action")
                    // Results are stored before the chip setup and the conversion, so
                    // previousResults holds this scan even if the conversion below fails.
                    previousResults = results
                    // The chip read is prepared only when results exist, the reader reports RFID
                    // as usable and doRfid is set. The MRZ is written into the reader's
                    // rfidScenario before onComplete is called, ahead of any later readTravelDocument call.
                    if ((results != null) && DocumentReader.Instance()
                            .isRFIDAvailableForUse && doRfid
                    ) {
                        // A chipPage of 0 skips the chip setup.
                        if (results.chipPage != 0) {
                            // 51: MRZ lines
                            val mrz = results
                                .getTextFieldValueByType(51)
                            if (mrz != null && mrz.isNotEmpty()) {
                                val tempMRZ = results
                                    .getTextFieldValueByType(51)
                                // Removes ^ characters and newlines from the MRZ text. For
                                // example, two MRZ lines joined by \n become one continuous
                                // string. A null value becomes an empty string.
                                val chipMrz =
                                    tempMRZ?.replace("^", "")?.replace("\n", "")
                                DocumentReader.Instance().rfidScenario().mrz = chipMrz ?: ""
                                DocumentReader.Instance().rfidScenario().pacePasswordType = 1
                            }
                        }
                    }
                    // If the conversion fails, onComplete gets an error ProfileModel whose text is the
                    // action code, here "0", and the exception is logged.
                    try {
                        onComplete.invoke(
                            RegulaConverter.toTravelDocument(
                                results = results,
                            )
                        )
                    } catch (e: Exception) {
                        onComplete(
                            ProfileModel(
                                validationResult = SitaError("", action.toString()),
                            )
                        )
                        SitaAnalytics.logError(e)
                    }
                }
                // cancel
                3 -> {
                    SitaLogger.log("Regula DocReaderAction.CANCEL - action $action")
                    // Cancel, error and an unrecoverable timeout all report the action number as
                    // the error text, for example "3" for cancel.
                    onComplete(
                        ProfileModel(
                            validationResult = SitaError("", action.toString()),
                        )
                    )
                }
                // timeout
                6 -> {
                    SitaLogger.log("Regula DocReaderAction.TIMEOUT - action $action")
                    val textField = results?.getTextFieldByType(51)
                    // A timeout still produces a converted document when all three conditions hold: chip reading on timeout is enabled,
                    // MRZ text is present, and chipPage is not 0.
                    if (ScanSettings.isChipReadOnTimeoutEnabled() && (textField?.let {
                            (it.value)?.let { text ->
                                text.isNotEmpty()
                            }
                        }) == true && results?.chipPage != 0
                    ) {
                        previousResults = results
                        if (DocumentReader.Instance().isRFIDAvailableForUse && doRfid) {
                            DocumentReader.Instance().rfidScenario().mrz =
                                textField?.value?.replace("^", "")?.replace("\n", "") ?: ""
                            DocumentReader.Instance().rfidScenario().pacePasswordType = 1
                        }
                        onComplete(RegulaConverter.toTravelDocument(results))
                    } else {
                        onComplete(
                            ProfileModel(
                                validationResult = SitaError("", action.toString()),
                            )
                        )
                    }
                }
                // error
                4 -> {
                    SitaLogger.log("Regula DocReaderAction.ERROR - action $action")
                    onComplete(
                        ProfileModel(
                            validationResult = SitaError("", action.toString()),
                        )
                    )
                    // The exception, which may be null, is wrapped in a RuntimeException before it
                    // is logged.
                    SitaAnalytics.logError(RuntimeException(e))
                }
                else -> {
                    SitaLogger.log("Regula other action - action $action")
                }
            }
        }
        // The two paths use different customization. The showScanner path also sets the frame
        // colors, border width, frame shape and status text color, and uses a different close
        // icon.
        if (ScanSettings.isStartScannerEnabled()) {
            DocumentReader.Instance().customization().edit()
                .setCloseButtonImage(context.getDrawable(R.drawable.ic_close))
                .apply()
            DocumentReader.Instance().startScanner(
                context,
                ScannerConfig.Builder(scenario).build(),
                completion
            )
        } else {
            DocumentReader.Instance().customization().edit()
                .setCameraFrameDefaultColor("#ffce0000")
                .setCameraFrameActiveColor("#ff008564")
                .setCameraFrameBorderWidth(3)
                .setCameraFrameShapeType(0)
                .setResultStatusTextColor("#ffffffff")
                .setCloseButtonImage(context.getDrawable(R.drawable.ic_close_photo))
                .apply()

            DocumentReader.Instance().showScanner(
                context,
                ScannerConfig.Builder(scenario).build(),
                completion
            )
        }
    }

    /**
     * Switches the orientation before the chip read. When RFID is not usable, onComplete gets an error
     * ProfileModel immediately. Otherwise the result arrives later through RfidCompletion.
     */
    override fun readTravelDocument(accessKey: BaseFlowConfig, onComplete: (ProfileModel) -> Unit) {
        val context = SitaSDK.applicationContext
        DocumentReader.Instance().functionality().edit()
            .setOrientation(1)
            .apply()
        if (DocumentReader.Instance().isRFIDAvailableForUse) {
            DocumentReader.Instance().startRFIDReader(
                context,
                RfidCompletion(
                    onComplete, this
                )
            )
        } else {
            onComplete(
                ProfileModel(
                    validationResult = SitaError("", "Instance().isRFIDAvailableForUse == false"),
                )
            )
        }
    }

    override fun getNfcKey(document: ProfileModel?): BaseFlowConfig {
        document?.let { travelDocument ->
            travelDocument.mrzRaw
        }
        return DefaultNfcKey()
    }

    /**
     * Converts whatever results the SIFAccessor singleton currently holds, without starting a
     * scan.
     */
    override fun getTravelDocument(): ProfileModel {
        return SIFAccessor.results.let {
            RegulaConverter.toTravelDocument(it)
        }
    }

    /**
     * Called by init with the database check enabled, and by AutoUpdateCallback with the default
     * false, so re-initializing after an update never starts another check. The profile key is
     * stored in ScanSettings first. onResult is called once from the initializeReader completion with its
     * success flag.
     */
    internal fun initialise(onResult: (Boolean) -> Unit, isRequiredDBCheck: Boolean = false) {
        val context = SitaSDK.applicationContext
        ScanSettings.setProfileKey(config.profileKey)
        SitaLogger.log(
            "initialise started" +
                    " isReady - ${DocumentReader.Instance().isReady}" +
                    ", database - ${DocumentReader.Instance().version?.database?.version}" +
                    ", isRequiredDBCheck - " + isRequiredDBCheck
        )
        DocumentReader.Instance().initializeReader(
            context,
            DocReaderConfig(getLicense())
        ) { initialized, e ->
            SitaLogger.log(
                "Regula initializeReader completed" +
                        " success $initialized\n" + getRegulaInformation()
            )
            if (initialized) {
                if (DocumentReader.Instance().isRFIDAvailableForUse) {
                    // PKD certificates are added only when RFID is usable and the loader returns
                    // at least one certificate.
                    val pkdCertificates = mutableListOf<PKDCertificate>()
                    pkdCertificates.addAll(
                        CertificateLoader.loadCertificates(
                            "Regula/certificates/pkd"
                        )
                    )
                    if (pkdCertificates.size > 0) DocumentReader.Instance()
                        .addPKDCertificates(pkdCertificates)
                }
                DocumentReader.Instance().processParams().scenario = getScenario()
                // checkRegulaDB runs asynchronously, and onResult is called right after it is started. A
                // caller can therefore see a ready reader that is later deinitialized for an
                // update.
                if (isRequiredDBCheck) {
                    checkRegulaDB()
                }
            } else {
                SitaLogger.logError(Throwable(e))
            }
            // The lambda parameter shadows the field, so this.initialized is needed to store the
            // reader's success flag.
            this.initialized = initialized
            onResult.invoke(initialized)
        }
    }

    /**
     * A databaseId missing from the config becomes an empty string. When isRequireUpdate completes
     * with status true, the reader is deinitialized and the update runs with AutoUpdateCallback.
     * Status false only logs the outcome.
     */
    internal fun checkRegulaDB() {
        val context: Context = SitaSDK.applicationContext
        SitaLogger.log(
            "checkRegulaDB isReady - ${DocumentReader.Instance().isReady}" +
                    ", database - ${DocumentReader.Instance().version?.database?.version}"
        )
        val databaseId = config.databaseId ?: ""
        val customReader = SIFCustomDocumentReader()
        customReader.isRequireUpdate(
            context, databaseId,
            object : IDocumentReaderPrepareCompletion {
                override fun onPrepareProgressChanged(progress: Int) {
                    SitaLogger.log(
                        "isRequireUpdate progress - $progress" +
                                " , isReady - ${DocumentReader.Instance().isReady}" +
                                ", database - ${DocumentReader.Instance().version?.database?.version}"
                    )
                }

                override fun onPrepareCompleted(status: Boolean, error: DocumentReaderException?) {
                    if (status) {
                        // With status true, the message of the exception passed in is kept as the
                        // target version shown by getInfo, or an empty string when no exception is
                        // given.
                        targetDBVersion = error?.message ?: ""
                        // The reader is deinitialized before runAutoUpdate starts. The initialized
                        // field keeps its old value until the re-initialization after the update
                        // sets it again.
                        DocumentReader.Instance().deinitializeReader()
                        customReader.runAutoUpdate(context, databaseId, AutoUpdateCallback(this@RegulaDocumentModule))
                    } else {
                        SitaLogger.log(
                            "onPrepareCompleted status - $status" +
                                    ", error - $error"
                        )
                        error?.let { SitaLogger.logError(it) }
                    }
                }
            }
        )
    }

    /**
     * Called only from init when enableLog is set. Nothing in this class turns these options off
     * again.
     */
    private fun enableLogs() {
        DocumentReader.Instance().processParams().also {
            it.setLogs(true)
            it.debugSaveLogs = true
            it.debugSaveImages = true
            it.debugSaveCroppedImages = true
        }
    }

    private fun getScenario() = DEFAULT_SCENARIO

    /**
     * Reads the raw license resource into a byte array sized by available(). A read error is
     * logged rather than thrown, and the stream is closed in every case.
     */
    private fun getLicense(): ByteArray {
        val context = SitaSDK.applicationContext
        val inputStream = context.resources.openRawResource(R.raw.idr_sita)
        val license = ByteArray(inputStream.available())

        try {
            inputStream.read(license)
        } catch (e: Exception) {
            SitaLogger.logError(e)
        } finally {
            inputStream.close()
        }

        return license
    }

    /**
     * Nothing changes when no quality item is enabled. Otherwise strict image quality is turned
     * on, and item 0 also enables glaresCheck. All enabled items become expectedPass; for example,
     * glares and then focus enabled give [0, 1].
     */
    private fun setImageQualityParams() {
        getExpectedPassItems().takeIf { it.isNotEmpty() }?.let { expectedPassItems ->
            DocumentReader.Instance().processParams().strictImageQuality = true
            for (expectedPassItem in expectedPassItems) {
                // 0: glares check
                if (expectedPassItem == 0) {
                    DocumentReader.Instance().processParams().imageQA.glaresCheck = true
                }
            }
            DocumentReader.Instance().processParams().imageQA
                .expectedPass = expectedPassItems.toIntArray()
        }
    }

    /**
     * Uses the remote value only when the preferences flag says a remote value for
     * CHIP_READ_MAX_ATTEMPT was provided. Otherwise it uses the default value, which must be an
     * Int or the cast throws.
     */
    override fun getMaxChipReadAttempts(): Int {
        val remoteKey = RemoteConfigKeys.providedFlagKey(RemoteConfigKey.CHIP_READ_MAX_ATTEMPT.key)
        val isProvided = Preferences.getPreferences().getBoolean(remoteKey, false)

        return if (isProvided) {
            RemoteConfigValues.getChipReadMaxAttempts()
        } else {
            JsonStore.get(ConfigKey2.CHIP_READ_MAX_ATTEMPT) as Int
        }
    }

    /**
     * Builds a multi-line status. The ready flag and current database version always appear, the
     * target line appears once checkRegulaDB has set it, and the progress line appears only while
     * progress is not -1. For example, progress 40 appends "Update Progress: 40".
     */
    override val info get() = "Initialized: ${DocumentReader.Instance().isReady}\n" +
            "Current DB: ${DocumentReader.Instance().version?.database?.version}\n" +
            "${targetDBVersion?.let { "Target DB: $it\n" } ?: ""}" +
            (if (updateDBProgress != -1) "Update Progress: $updateDBProgress" else "")

    fun getRegulaInformation() = RegulaInformation()

    /**
     * Reports the outcome of the last initialization, unlike isReady, which asks the reader
     * directly.
     */
    override fun initialized(): Boolean {
        return initialized
    }

    override val isReady: Boolean get() {
        return DocumentReader.Instance().isReady
    }

    /**
     * Parses the REGULA_VIZ_PAGE_QA default as a JSON object of names to flags and keeps the
     * mapped number of each name whose flag is 1, in parse order. Names missing from
     * imageQualityMap are skipped. For example, {"VIZ_IMAGE_GLARES":1,"VIZ_BOUNDS":0} gives [0]. A
     * null parse result makes the !! throw.
     */
    private fun getExpectedPassItems(): List<Int> {
        val imageQualityParams = JsonStore.get(ConfigKey2.REGULA_VIZ_PAGE_QA).toString()
        val imageQualityParamsMap = Gson().fromJson<LinkedTreeMap<String, Int>>(
            imageQualityParams,
            ExpectedPassItemsType().type
        )
        val expectedPassValues = mutableListOf<Int>()
        imageQualityParamsMap!!.entries.forEach { item ->
            if (item.value == 1) {
                mapImageQualityItem(item.key)?.let { imageQualityItem ->
                    expectedPassValues.add(imageQualityItem)
                }
            }
        }

        return expectedPassValues
    }

    /**
     * Maps quality item names to the integers passed as expectedPass. Only names listed here can
     * be enabled.
     */
    private val imageQualityMap = hashMapOf(
        "VIZ_IMAGE_GLARES" to 0,
        "VIZ_IMAGE_FOCUS" to 1,
        "VIZ_IMAGE_RESOLUTION" to 2,
        "VIZ_IMAGE_COLORNESS" to 3,
        "VIZ_PERSPECTIVE" to 4,
        "VIZ_BOUNDS" to 5,
        "VIZ_SCREEN_CAPTURE" to 6,
        "VIZ_PORTRAIT" to 7,
        "VIZ_HANDWRITTEN" to 8,
        "VIZ_BRIGHTNESS" to 9,
    )

    private fun mapImageQualityItem(key: String?) = imageQualityMap[key]

    companion object {
        /**
         * Used as the reader's scenario after every initialization, and for every scan type except
         * barcode.
         */
        const val DEFAULT_SCENARIO = "FullProcess"
        const val RECOGNITION_TIMEOUT = 0.0
        const val GLARES_CHECK_PARAMS_IMAGE_MARGIN_PART = 0.05
        const val GLARES_CHECK_PARAMS_MAX_GLARING_PART = 0.01
        const val DISPLAY_FORMAT = "yyyy-MM-dd"
        const val DATABASE_ID = "SITA"
    }
}
