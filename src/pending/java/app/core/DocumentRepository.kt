/*
 * Companion functions pass ids straight to lookup calls and return their single-event observable
 * results unchanged; the class instance holds no state.
 */
package app.core

class DocumentRepository : BaseViewModel() {

    companion object {

        fun loadDocument(travelDocumentId: Long): SingleLiveEvent<TravelDocument2> {

            return PassportRepo.findPassport(travelDocumentId)
        }

        fun loadRecords(travelerId: Long, travelDocumentId: Long): SingleLiveEvent<PassportDetails> {

            return StepFinder.findStep(travelerId, travelDocumentId)
        }

    }
}
