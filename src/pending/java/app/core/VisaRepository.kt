/*
 * Watches a stored document by id; for each emission with a first travel document, it builds a
 * TravelDocument, fetches its balance and maps the result to LiveData of VisaDetails.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class VisaRepository : BaseViewModel() {
    fun observeVisa(id: Long): Flow<LiveData<VisaDetails?>> {
        return TravelDocumentQuery.findDocument(id)
            .asFlow()
            .filter {
                it.firstTravelDocument != null
            }.map {
                // This check cannot fail because the filter above drops emissions without a first
                // travel document.
                val doc = checkNotNull(it.firstTravelDocument)
                val d1 = TravelDocument(
                    doc.documentNumber,
                    doc.givenName.orDash(),
                    doc.familyName ?: "",
                    doc.nationalityCode ?: "",
                    doc.dateOfBirth ?: "",
                    doc.gender ?: "",
                )

                val balance = ApiClient2.fetchBalance(TravelDocumentHolder(d1))
                balance.map { status -> status.toVisaDetails() }
            }
    }
    /**
     * Null or empty gives "-"; the other missing fields use empty strings instead.
     */
    private fun String?.orDash() = if (this.isNullOrEmpty()) "-" else this

    companion object
}
