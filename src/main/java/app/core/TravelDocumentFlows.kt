/*
 * Wraps a server exemption request for a travel document in a cold Flow of UI states. Each
 * collection sends a new request. The results are mirrored into a JSON exemption list kept in
 * Preferences under "STORED_EXEMPTION_LIST". Success adds the document's record if it is absent,
 * and an HTTP 404 removes the matching records. Any other error becomes ServerError. Failures
 * while reading or writing the stored list are only logged and never change which state is
 * emitted.
 */
package app.core

import aero.sita.android.tam.traveller.model.ExemptionRecord
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.net.HttpURLConnection

object TravelDocumentFlows {
    fun createFindFlow(travelDocument: IdDocument): Flow<ExemptionUiState> = createFlow(travelDocument, RequestType.FIND)

    fun createFlow(travelDocument: IdDocument, requestType: RequestType): Flow<ExemptionUiState> =
        flow {
            // A null number or issuing code becomes an empty string, while dateOfBirth is passed
            // as it is.
            val key = ExemptionKey(travelDocument.number ?: "", travelDocument.issuingCode ?: "", travelDocument.dateOfBirth)
            // One state is emitted for each result the request flow delivers.
            ApiService.manageExemption(requestType, key).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        try {
                            val exemptionList = ExemptionRecord.loadExemptionList()
                            // The argument order here is number, date of birth, code, unlike the
                            // key's number, code, date of birth.
                            val record = ExemptionRecord(travelDocument.number ?: "", travelDocument.dateOfBirth, travelDocument.issuingCode ?: "")
                            val exemptions = ExemptionRecord.loadExemptionList()
                            // The duplicate check keeps repeated successes from growing the stored
                            // list.
                            if (!ExemptionRecord.containsRecord(exemptions, record)) {
                                exemptionList.add(record)
                                // The whole list is serialized again and overwrites the stored
                                // string.
                                val json = Gson().toJson(exemptionList)
                                Preferences.putString("STORED_EXEMPTION_LIST", json)
                            }
                        } catch (originalException: Exception) {
                            ErrorReporter.logger?.logError(originalException)
                        }
                        // Saved is emitted even if updating the stored list failed.
                        emit(ExemptionUiState.Saved)
                    }

                    is ApiResult.HttpError -> {
                        // A null code is treated as not 404, so it ends in ServerError.
                        if (result.code?.toInt() == HttpURLConnection.HTTP_NOT_FOUND) {
                            try {
                                val record = ExemptionRecord(key.documentNumber, key.dateOfBirth, key.issuingStateCode)
                                val list = ExemptionRecord.loadExemptionList()
                                val exemptions = ExemptionRecord.loadExemptionList()
                                if (ExemptionRecord.containsRecord(exemptions, record)) {
                                    // Every entry that containsRecord matches is removed, so
                                    // duplicates go too.
                                    list.removeIf { p -> ExemptionRecord.containsRecord(listOf(p), record) }
                                    val json = Gson().toJson(list)
                                    Preferences.putString("STORED_EXEMPTION_LIST", json)
                                }
                            } catch (originalException: Exception) {
                                ErrorReporter.logger?.logError(originalException)
                            }

                            // Removed is emitted whether or not the record was stored locally.
                            emit(ExemptionUiState.Removed)
                        } else
                            emit(ExemptionUiState.ServerError(Throwable(result.message)))
                    }

                    is ApiResult.Failure -> {
                        // Only the message is kept, wrapped in a new Throwable.
                        emit(ExemptionUiState.ServerError(Throwable(result.message)))
                    }
                }
            }
        }
}
