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
    private val remoteSource: Client,
    private val localSource: ApplicantRepository,
    internal val mapper: ApplicationRepository,
    private val validator: EntityMappers,
    private val serializer: Defaults
) : BaseViewModel() {

    internal var clientIp: String? = null
    val isTestMode =  FeatureFlags.isTestMode()
    internal val submitResults = MutableLiveData<Application2>()
    val submitResultsView: LiveData<Application2> = submitResults

    val statusResults = MutableLiveData<PagedState>()
    val statusResultsView: LiveData<PagedState> = statusResults

    val pendingQueue = PendingQueue()

    /**
     * Submit the traveller application
     * @param applicationWrapper - Application2 that needs to be submitted
     */
    fun submit(applicationWrapper: Application2): LiveData<Application2> {
        val travellerApplicationData = applicationWrapper.applicationModel
        val applicationIdentifier = travellerApplicationData.uid
        // passportUid is null when the wrapper has no traveller. data then becomes an empty
        // string, which skips both the file write and the remote call.
        val passportUid = applicationWrapper.traveller
            ?.let {
                RequestBuilder.buildPayload(it, travellerApplicationData.uid, clientIp.orEmpty())
            }
        val data = passportUid.orEmpty()

        /**
         * The submission payload is saved to a file only when debug is not enabled
         */
        if (data.isNotBlank()) {
            if (!BaseApplication.requireInstance().isDebugEnabled()) try {
                val root =
                    BaseApplication.requireInstance().filesDir
                val myDir = File(root, "Submit")
                if (!myDir.exists()) myDir.mkdirs()
                val fileName =
                    "submission_message_" + DateFormatter.format(ServerClock.getServerDate()?.time ?: 0).replace(':', '_') + "_" + System.currentTimeMillis() + ".json"
                val fileWithinMyDir = File(myDir, fileName)
                fileWithinMyDir.createNewFile()
                val file = fileWithinMyDir.absoluteFile
                val fileWriter = FileWriter(file)
                val out = BufferedWriter(fileWriter)
                out.write(data)
                out.close()
            } catch (e: Exception) {
                AppLogging.getErrorLogger()?.logError(e)
            }

        }

        // A blank payload is marked not submitted and returned at once, without a network call.
        return if (passportUid.isNullOrBlank()) {
            applicationWrapper.submitted = false
            MutableLiveData(applicationWrapper)
        }
        else {
            val transactionCount = travellerApplicationData.payment?.transactionId.orEmpty()

            // The derive input is "<uid>#<transactionId>". For example, uid "A1" with no payment
            // gives "A1#". A null result becomes an empty string.
            val hashCipher = CryptoHelper.derive(
                "${travellerApplicationData.uid}#$transactionCount",
                travellerApplicationData.applicationKey.orEmpty()
            ).orEmpty()

            remoteSource.submitApplication(applicationIdentifier, data, hashCipher)
                .map { output: ConfirmationResponse? ->
                    applicationWrapper.submitted = output?.success ?: false
                    logSubmissionResult(
                        output,
                        applicationIdentifier,
                        travellerApplicationData.detectedCountry,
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
                RequestBuilder.toIso3Country(detectedCountry)
            )
            params.putString(UnifiedParams.ETA_SUBMISSION_APPLICATION_ID.paramName, applicationId)
            params.putString(UnifiedParams.ID_PROFILE_ID.paramName, AnalyticsTracker.formatTravellerId(travellerId))
            
            AppLogging.getErrorLogger()?.logUnifiedEvent(UnifiedEvents.ETA_SUBMISSION, params)
        } catch (e: Exception) {
            AppLogging.getErrorLogger()?.logError(e)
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
        ): List<Application2> {
            val legacyDrafts = manager.mapper.toApplications(applications)
            return legacyDrafts.filter {
                it.applicationModel.id in idList
            }
        }
    }
}
