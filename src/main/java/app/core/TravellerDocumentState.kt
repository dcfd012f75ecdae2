package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import javax.inject.Inject

class TravellerDocumentState @Inject constructor(
    val documentRepository: TravellerDao,
    val travellerRepository: MessageRepository2,
) : BaseViewModel() {
    /**
     * Stays -1L until it is set, and it is read each time a flow is built, so set it before
     * invoking NameFlowBuilder.
     */
    var travellerId: Long = -1L
    var appNotice: Agreement? = null

    /**
     * Turns a flag into a LiveData. When true it emits the first travel document's dateOfBirth, or
     * null if there is none. When false it only ever emits null.
     */
    inner class NameFlowBuilder : (Boolean) -> LiveData<String?> {
        private fun buildNameFlow(addSomething: Boolean): LiveData<String?> =
            if (addSomething) MediatorTriple(
                TravelDocumentQuery
                    .findDocument(travellerId)
                    .map {
                        // forEach returns Unit, so this source emits only Unit each time the
                        // record changes, and the combine lambda ignores its value.
                        it.biometrics?.forEach { visa ->
                            RecordAsyncOps.deleteRecord(visa)
                        }
                    },
                TravelDocumentQuery
                    .findDocument(travellerId)
                    .map {
                        it.faceVerification?.forEach { country ->
                            RecordRepository.deleteAsync(
                                country
                            )
                        }
                    },
                TravelDocumentQuery.findDocument(travellerId)
            ) { visas, countries, applicant ->
                applicant.firstTravelDocument?.dateOfBirth
            }
            else
                TravelDocumentQuery
                    .findDocument(travellerId)
                    .switchMap {
                        // Exempt documents produce no value
                        if (it.firstTravelDocument?.let { document ->
                                !ValidityChecker.checkBiometrics(document).overallResult
                            } == true)
                            // An exempt first document gives a fixed null. A record with no first
                            // document counts as not exempt.
                            MutableLiveData(null)
                        else
                            MediatorPair(
                                TravelDocumentQuery.findDocument(travellerId).map {
                                    it.biometrics?.forEach { visa ->
                                        RecordAsyncOps.deleteRecord(visa)
                                    }
                                },
                                TravelDocumentQuery.findDocument(travellerId).map {
                                    it.faceVerification?.forEach { country ->
                                        RecordRepository.deleteAsync(
                                            country
                                        )
                                    }

                                },
                            ) { _, _ ->
                                null
                            }
                    }

        override fun invoke(p1: Boolean): LiveData<String?> {
            return buildNameFlow(p1)
        }

    }

    /**
     * Both Unit parameters are ignored. The result is true only when biometrics and
     * faceVerification are each null or empty.
     */
    object NoVerificationCheck : (Unit, Unit, TravellerRecord) -> Boolean {
        private fun isVerificationEmpty(
            countries: Unit,
            visas: Unit,
            applicant: TravellerRecord,
        ): Boolean {
            return (applicant.biometrics.isNullOrEmpty() && applicant.faceVerification.isNullOrEmpty())
        }

        override fun invoke(p1: Unit, p2: Unit, p3: TravellerRecord): Boolean {
            return isVerificationEmpty(p1, p2, p3)
        }
    }

    companion object{
        fun observeDocument(travelDocument: IdDocument): LiveData<ExemptionUiState> {
            return liveData {
                // Each value from the flow is emitted again while the LiveData is observed, and
                // collection ends when the liveData block is cancelled.
                TravelDocumentFlows.createFindFlow(travelDocument)
                    .collect {
                        emit(it)
                    }
            }

        }
    }
}
