package app.core

import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.android.core.analytics.unified.UnifiedValues
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import javax.inject.Inject

/**
 * Manages the submission of applications and their results
 */
class SubmissionManager @Inject constructor(
    val applicationRepository: TravellerRepository,
    val localSource: TravellerDao,
    internal val mapper: TravelerConverter,
    val applicationMapper: RecordTransformer,
    private val serializer: Defaults
) : BaseViewModel() {

    internal var clientIp: String? = null
    val isTestMode =  TravelAgentPrefs.isTravelAgent()
    internal val submitResults = MutableLiveData<ItemRecord>()
    val submitResultsView: LiveData<ItemRecord> = submitResults

    val statusResults = MutableLiveData<PagedState>()
    val statusResultsView: LiveData<PagedState> = statusResults

    val pendingQueue = TravelerItemQueue()

    /**
     * Submit the traveller application
     * @param applicationWrapper - Application2 that needs to be submitted
     */
    fun submit(applicationWrapper: ItemRecord): LiveData<ItemRecord> {
        val travellerApplicationData = applicationWrapper.submission
        val applicationIdentifier = travellerApplicationData.uid
        // payload is null when the wrapper has no traveller. data then becomes an empty
        // string, which skips both the file write and the remote call.
        val payload = applicationWrapper.detail
            ?.let {
                RequestBuilder.buildPayload(it, travellerApplicationData.uid, clientIp.orEmpty())
            }
        val data = payload.orEmpty()

        /**
         * The submission payload is saved to a file only when debug is not enabled
         */
        if (data.isNotBlank()) {
            if (!BaseApplication.requireInstance().isDebugEnabled) try {
                val root =
                    BaseApplication.requireInstance().filesDir
                val myDir = File(root, "Submit")
                if (!myDir.exists()) myDir.mkdirs()
                val fileName =
                    "submission_message_" + DateAndFlagUtils.formatTimestamp(ServerClock.date?.time ?: 0).replace(':', '_') + "_" + System.currentTimeMillis() + ".json"
                val fileWithinMyDir = File(myDir, fileName)
                fileWithinMyDir.createNewFile()
                val file = fileWithinMyDir.absoluteFile
                val fileWriter = FileWriter(file)
                val out = BufferedWriter(fileWriter)
                out.use { it.write(data) }
            } catch (e: Exception) {
                ErrorReporter.logger?.logError(e)
            }

        }

        // A blank payload is marked not submitted and returned at once, without a network call.
        return if (payload.isNullOrBlank()) {
            applicationWrapper.hidden = false
            MutableLiveData(applicationWrapper)
        }
        else {
            val transactionId = travellerApplicationData.submission?.transactionId.orEmpty()

            // The derive input is "<uid>#<transactionId>". For example, uid "A1" with no payment
            // gives "A1#". A null result becomes an empty string.
            val hashCipher = CryptoHelper.encryptAes(
                "${travellerApplicationData.uid}#$transactionId",
                travellerApplicationData.notes.orEmpty()
            ).orEmpty()

            applicationRepository.findByName(applicationIdentifier, data, hashCipher)
                .map { output: ConfirmationResponse? ->
                    applicationWrapper.hidden = output?.success ?: false
                    logSubmissionResult(
                        output,
                        applicationIdentifier,
                        travellerApplicationData.referenceNumber.orEmpty(),
                        travellerApplicationData.travellerId
                    )
                    // The same wrapper instance is returned, updated in place.
                    applicationWrapper
                }
        }


    }

    /**
     * Logs the unified submission result event with applicant information
     *
     * @param response The submission response containing success status and error details
     * @param applicationId The application ID that was submitted
     * @param detectedCountry The detected country
     * @param travellerId The traveller ID
     */
    private fun logSubmissionResult(
        response: ConfirmationResponse?,
        applicationId: String,
        detectedCountry: String,
        travellerId: Long
    ) {
        // Every failure here is caught and logged, so analytics cannot break the submission
        // mapping.
        try {
            val params = Bundle()
            
            // Be explicit: success must be exactly 'true' to be PASSED; otherwise FAILED
            val isSuccess = response?.success == true
            
            // Basic submission result
            params.putString(
                UnifiedParams.ETA_SUBMISSION_RESULT.paramName,
                if (isSuccess) UnifiedValues.PASSED.value else UnifiedValues.FAILED.value
            )
            
            // Error details if present
            response?.errorCode?.let { 
                // The code and description are added only when the response carries them.
                params.putString(UnifiedParams.ETA_SUBMISSION_RESULT_CODE.paramName, it) 
            }
            response?.errorMessage?.let { 
                params.putString(UnifiedParams.ETA_SUBMISSION_RESULT_DESC.paramName, it) 
            }
            
            // Applicant info parameters
            params.putString(
                UnifiedParams.APP_INFO_DETECTED_COUNTRY.paramName,
                with(RequestBuilder) { detectedCountry.toIso3Country() }
            )
            params.putString(UnifiedParams.ETA_SUBMISSION_APPLICATION_ID.paramName, applicationId)
            params.putString(UnifiedParams.ID_PROFILE_ID.paramName, TravellerUtils.formatTravellerId(travellerId))
            
            ErrorReporter.logger?.logEvent(UnifiedEvents.ETA_SUBMISSION.eventName, params)
        } catch (e: Exception) {
            ErrorReporter.logger?.logError(e)
        }
    }

    companion object {
        /**
         * Maps every record, then keeps only applications whose id is in idList, in mapper order.
         */
        fun filterByIds(
            manager: SubmissionManager,
            applications: List<TravellerRecord>,
            idList: List<Long>
        ): List<ItemRecord> {
            val legacyDrafts = manager.mapper.toItems(applications)
            return legacyDrafts.filter {
                it.submission.id in idList
            }
        }
    }
}
