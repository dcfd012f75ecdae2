/*
 * Sends queued traveller records one at a time and publishes each result. observeNextSubmission
 * fetches the IP, polls pendingQueue and hands the record to submitDetail. When the result
 * arrives, it publishes the record, advances the ScanBatch counters and calls itself again until
 * the queue is empty. submitDetail builds the payload, may write a copy to a file, encrypts a key
 * built from the uid and transaction id, and sends the request; on success it marks the record
 * hidden, and it logs the outcome either way. loadDetailsByIds and shouldShowInAppReview read
 * stored travellers and the current batch state.
 */
package app.core

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

class SubmissionViewModel @InjectMarker constructor(
    val submitRepository: TravellerRepository,
    val localRepository: TravellerDao,
    internal val listMapper: TravelerConverter,
    val cacheStore: RecordTransformer,
    val config: ItemPresenter
) : BaseViewModel2() {
    companion object {

    /**
     * Logs the ETA submission result to the analytics tracker
     *
     * @param submissionResult Submission result data
     * @param applicationId UID of the submission
     * @param applicantId Value the detected country is derived from
     * @param travellerId Traveller whose profile id is logged
     */
   fun logSubmissionResult(
       submissionResult: ConfirmationResponse?,
       applicationId: String,
       applicantId: String,
       travellerId: Long
    ) {
        // Any Exception raised while building or sending the event is passed to logException and
        // not thrown to the caller.
        try {
            val params = Bundle()

            // Only success == true is logged as passed. A null response, or a null or false
            // success, is logged as failed.
            params.putString(
                ResultField.ETA_SUBMISSION_RESULT.paramName,
                if (submissionResult?.success == true) CheckResult.PASSED.value else CheckResult.FAILED.value
            )
            // The code and description are added only when they are present in the response.
            submissionResult?.errorCode?.let {
                params.putString(ResultField.ETA_SUBMISSION_RESULT_CODE.paramName, it)
            }
            submissionResult?.errorMessage?.let {
                params.putString(ResultField.ETA_SUBMISSION_RESULT_DESC.paramName, it)
            }
            params.putString(
                ResultField.APP_INFO_DETECTED_COUNTRY.paramName,
                SessionPayloadBuilder.countryIso3(applicantId)
            )
            params.putString(
                ResultField.ETA_SUBMISSION_APPLICATION_ID.paramName,
                applicationId
            )
            params.putString(
                ResultField.ID_PROFILE_ID.paramName,
                FirebaseTracker.formatTravellerId(travellerId)
            )

            AnalyticsReporter.tracker?.logEvent(AnalyticsEvent.ETA_SUBMISSION, params)
        } catch (e: Exception) {
            AnalyticsReporter.tracker?.logException(e)
        }
    }
    }
    /**
     * Holds the IP from the most recent lookup. submitDetail puts it into the payload and uses an
     * empty string while it is null.
     */
    private var lastToken: String? = null

    private val pendingDetailsMutable = MutableLiveData<ItemRecord>()
    val pendingDetails: LiveData<ItemRecord> = pendingDetailsMutable

    /**
     * This is read once, when the view model is created.
     */
    val reviewExcluded = TravelAgentPrefs.isTravelAgent
    val stateMutable = MutableLiveData<ScanBatch>()
    val state: LiveData<ScanBatch> = stateMutable



    val pendingQueue = TravelerItemQueue()



    /**
     * Rows are keyed by submission id in a linked map, so each id appears once. Entries from
     * filterByIds set the order, and later toRecords entries with the same id replace the value
     * but keep its position. Example: with sessionIds [1,3], filterByIds giving ids 3,1 and
     * toRecords giving ids 1,5, the result is 3 then 1, where 1 is the toRecords model.
     */
    fun loadDetailsByIds(sessionIds: List<Long>): LiveData<List<ItemRecord>> {
        val submissionsLive = localRepository.getAllTravellers()

        return submissionsLive.map { entities ->
            val resultMap = linkedMapOf<Long, ItemRecord>()

            // First: entities matching the session IDs
            filterByIds(entities, sessionIds).forEach { model ->
                resultMap[model.submission.id] = model
            }

            // Then: records from the second conversion, replacing earlier entries with the same ID
            listMapper.toRecords(entities)
                .filter { model -> sessionIds.contains(model.submission.id) }
                .forEach { model -> resultMap[model.submission.id] = model }

            resultMap.values.toList()
        }
    }

    /**
     * Each finished submission calls this again, so the IP is fetched anew before each poll. The
     * chain stops when poll returns null.
     */
    fun observeNextSubmission() {
        IpLookup.fetchIp().observeOnce(
            owner = AppLifecycle.get()
        ) { ipResponse ->
            lastToken = ipResponse?.ip

            pendingQueue.poll()?.let { nextDetail ->
                submitDetail(nextDetail).observeOnce(
                    owner = AppLifecycle.get()
                ) { result ->
                    pendingDetailsMutable.value = result
                    // A hidden (successful) result increments expectedSize, and any other result
                    // increments offset. Example: {offset 0, expectedSize 2} followed by a failed
                    // result becomes offset 1. If state has no value, it stays null.
                    stateMutable.value =
                        if (result.hidden == true) {
                            stateMutable.value?.let { it.copy(expectedSize = it.expectedSize + 1) }
                        } else {
                            stateMutable.value?.let { it.copy(offset = it.offset + 1) }
                        }
                    observeNextSubmission()
                }
            }
        }
    }

    fun submitDetail(detail: ItemRecord): LiveData<ItemRecord> {
        val submission = detail.submission
        val applicationId = detail.submission.uid

        // Build request body once
        val body: String? = detail.detail?.let { safeTraveler ->
            SessionPayloadBuilder.buildPayload(
                t = safeTraveler,
                uid = submission.uid,
                ip = lastToken ?: ""
            )
        }

        // If there is no detail or the payload is blank, the record returns at once with hidden
        // false, and nothing is sent or logged.
        if (body.isNullOrBlank()) {
            detail.hidden = false
            return MutableLiveData(detail)
        }

        // -------------------- Local file copy of the payload --------------------
        if (!BaseApplication.requireInstance().isOfflineAllowed) {
            try {
                val baseDir = BaseApplication.requireInstance().filesDir
                val submitDir = File(baseDir, "Submit").apply {
                    if (!exists()) mkdirs()
                }
                // Colons become underscores, and the appended current millis keep names distinct
                // when timestamps repeat. A null server date formats 0.
                val cleanTimestamp = DateAndFlagUtils.formatTimestamp(ServerTimeHolder.date?.time ?: 0L).replace(':', '_')
                val uniqueFileName = "submission_message_$cleanTimestamp" +"_${System.currentTimeMillis()}"+".json"


                val targetFile = File(submitDir,uniqueFileName).apply{
                    createNewFile()
                }
                BufferedWriter(FileWriter(targetFile.absoluteFile)).apply {
                    write(body)
                    close()
                }
            } catch (e: Exception) {
                AnalyticsReporter.tracker?.logException(e)
            }
        }

        // -------------------- Encrypt the uid#transactionId key --------------------
        val optPn = submission.submission?.transactionId ?: ""
        val pnAd = submission.notes ?: ""
        // A missing transaction id gives a key of the form "uid#". A null encryption result is
        // sent as an empty token.
        val mcSentKey = "${submission.uid}#$optPn"

        val encryptedToken = CryptoHelper.encryptAes(mcSentKey, pnAd).orEmpty()

        return submitRepository
            .findByName(
                apiName = applicationId,
                payload = body,
                token = encryptedToken
            )
            .map { response ->
                detail.hidden = response?.success == true && response.success != null
                // The result is logged for both success and failure. The same detail object is
                // returned after its hidden flag has been changed.
                logSubmissionResult(
                    submissionResult = response,
                    applicationId = applicationId,
                    applicantId = submission.referenceNumber,
                    travellerId = submission.travellerId
                )
                detail
            }
    }

    /**
     * Determines if in-app review should be shown
     * @return true if review should be shown
     */
    fun shouldShowInAppReview(): Boolean {
        // If any step throws, the exception is logged and the method returns false.
        return try {
            val reviewNotRequested = !SecurePreferences.getInstance().getBoolean("sp_in_app_review_requested", false)
            // Review is shown only when the batch expects exactly one result and its first entry
            // has exactly one travel document and one biometric, both flagged. It also requires
            // that no review has been requested before and that the user is not a travel agent.
            val isSingleResult  = state.value?.expectedSize == 1
            val details = state.value?.entries?.firstOrNull()?.detail
            val isPassportValid = details?.travelDocument?.takeIf { it.size == 1 }?.firstOrNull()?.flagged == true
            val isFacialValid = details?.biometrics?.takeIf { it.size == 1 }?.firstOrNull()?.flagged == true

            reviewNotRequested && isSingleResult && isPassportValid && isFacialValid && !reviewExcluded
        } catch (e: Exception) {
            AnalyticsReporter.tracker?.logException(e)
            false
        }
    }

    private fun filterByIds(
        submissions: List<ItemRecord>,
        sessionIds: List<Long>
    ): List<ItemRecord> {
        // Only models from toItems are checked here; loadDetailsByIds merges the toRecords models
        // separately.
        val models = listMapper.toItems(submissions)

        return models.filter { model ->
            sessionIds.contains(model.submission.id)
        }
    }
}
