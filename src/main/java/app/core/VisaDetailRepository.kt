/*
 * Turns one stored record into a flow of live visa-status lookups. getVisaDetails converts the
 * LiveData from RecordQuery into a Flow and drops records that have no first travel document. For
 * each record that remains, it builds a TravelDocumentRequest from that document and emits the
 * LiveData from ApiClient2.getProfile, mapped to VisaInfo. Each stage is a Flow that wraps its
 * upstream with a collector forwarding to the downstream collector. The request is built only once
 * the returned flow is collected, and each record that passes the filter yields exactly one
 * emitted LiveData.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VisaDetailRepository : BaseViewModel2() {

    fun getVisaDetails(submissionId: Long): Flow<LiveData<VisaInfo>> {
        // The query is called at once, but asFlow observes its LiveData only while the returned
        // flow is being collected.
        val responseFlow = RecordQuery.getRecord(submissionId)
        val flow = responseFlow.asFlow()
        // Filtering comes before mapping, so MapDetailCollector receives only records that have a
        // first travel document.
        val filteredFlow = FilterDocumentFlow(flow)
        return MapDetailFlow(filteredFlow,this@VisaDetailRepository)
    }
    private class MapDetailFlow(private val upstream: Flow<TravellerRecord>,val repository: VisaDetailRepository) : Flow<LiveData<VisaInfo>> {
        override suspend fun collect(collector: FlowCollector<LiveData<VisaInfo>>) {
            upstream.collect(MapDetailCollector(collector, this))
        }
    }

    private class MapDetailCollector(
        private val downstream: FlowCollector<LiveData<VisaInfo>>,
        private val owner: MapDetailFlow
    ) : FlowCollector<TravellerRecord> {
        override suspend fun emit(value: TravellerRecord) {
            // FilterDocumentFlow has already dropped records whose first document is null, so this
            // line enforces that precondition.
            val doc: IdDocument = value.firstTravelDocument ?: error("Required value was null.")
            val temp_pp = doc.expiresOn ?: ""

            // A missing given name becomes "-" through orDash. Missing surname, expiry, issue date
            // and number become empty strings, and the date of birth is passed unchanged.
            val requestData = TravelDocumentRequest(
                PersonDetails2(
                    doc.dateOfBirth,
                    orDash(doc.givenName),
                    doc.surname ?: "",
                    temp_pp,
                    doc.issuedOn ?: "",
                    doc.number ?: "",
                )
            )
            val submissionResult = ApiClient2.getProfile(requestData).map { resp ->
                val status = resp?.visaStatus
                // A null visaStatus maps to a null VisaInfo. visa keeps only the first entry
                // status, or null for an empty list, while conditions keep the whole list.
                val pdBasic = status?.let { VisaInfo(


                    visaStatus = status.visaStatus,
                    visa = status.entryStatuses?.firstOrNull(),
                    familyName = status.familyName,
                    givenName = status.givenNames,
                    passport = status.travelDocumentNumber,
                    sex = status.sex,
                    dob = status.dateOfBirth,
                    visaGrantNumber = status.visaGrantNumber,
                    conditions = status.entryStatuses.orEmpty(),
                    isEligible = status.eligible,


                    )
                }

                pdBasic
            }
            // The mapped LiveData can hold null, because a null visaStatus maps to a null
            // VisaInfo. The cast changes only the declared type, so observers may still receive
            // null.
            @Suppress("UNCHECKED_CAST")
            downstream.emit(submissionResult as LiveData<VisaInfo>)
        }
    }

    private class FilterDocumentFlow(private val upstream: Flow<TravellerRecord>) : Flow<TravellerRecord> {
        override suspend fun collect(collector: FlowCollector<TravellerRecord>) {
            upstream.collect(FilterDocumentCollector(collector, this))


        }
    }

    private class FilterDocumentCollector(
        private val downstream: FlowCollector<TravellerRecord>,



        private val owner: FilterDocumentFlow
    ) : FlowCollector<TravellerRecord> {
        override suspend fun emit(value: TravellerRecord) {
            val firstTravelDoc = value.firstTravelDocument
            // This identity check against null works like != here. Records without a first
            // document are dropped silently.
            if (firstTravelDoc !== null) downstream.emit(value)
        }
    }

    companion object {
        private val dashPlaceholder = '-'.toString()

        @JvmStatic
        fun orDash(value: String?): String {
            // Null and "" both become "-". Any other string is returned unchanged, so orDash("  ")
            // returns "  ".
            return if (value.isNullOrEmpty()) dashPlaceholder else value
        }
    }
}
