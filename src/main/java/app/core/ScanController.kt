package app.core

import aero.sita.sif.traveldocument.constant.TravelDocumentType
import android.content.Context
import android.content.Intent

abstract class ScanController(override val config: DocumentConfig,
                              override val customization: AbstractBaseTwo,
                              override val documentRules: List<DocumentRule>,
                              override val enableLog: Boolean) : ScanContract {

    var onCompleteRead: (documentDetails: ProfileModel) -> Unit = {}
    var onCompleteScan: (documentInfo: ProfileModel) -> Unit = {}
    lateinit var accessKey: BaseFlowConfig
    var introCustomisation: ScanFlowConfig = ScanFlowConfig()

    abstract fun init(onResult: (success: Boolean) -> Unit)
    abstract fun initialized(): Boolean
    abstract fun getTravelDocument(): ProfileModel
    abstract fun scanTravelDocument(type: TravelDocumentType = TravelDocumentType.PASSPORT, onComplete: (ProfileModel) -> Unit)
    abstract fun readTravelDocument(accessKey: BaseFlowConfig, onComplete: (ProfileModel) -> Unit = {})
    abstract fun getNfcKey(documentDetails: ProfileModel? = null): BaseFlowConfig
    abstract fun getMaxChipReadAttempts(): Int
    abstract val isReady: Boolean
    abstract val info: String

    /**
     * Stores the scan callback and starts the scan intro activity of the intro customisation
     *
     * @param onComplete a callback function to return the ProfileModel
     */
    fun showScanIntro(context: Context, onComplete: (ProfileModel) -> Unit = {}) {
        onCompleteScan = onComplete
        Intent(context, introCustomisation.captureActivity).also {
            context.startActivity(it)
        }
    }

    /**
     * Stores the read callback and access key and starts the read intro activity of the intro customisation
     *
     * @param onComplete a callback function to return the ProfileModel
     */
    fun showReadIntro(context: Context, accessKey: BaseFlowConfig, onComplete: (ProfileModel) -> Unit = {}) {
        onCompleteRead = onComplete
        this.accessKey = accessKey
        Intent(context, introCustomisation.resultActivity).also {
            context.startActivity(it)
        }
    }

}
