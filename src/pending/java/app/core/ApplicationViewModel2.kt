/*
 * Exposes companion functions that forward face records and travel documents to their repositories
 * and query helpers, so callers need no instance to reach them.
 */
package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * View model to provide application data.
 */

class ApplicationViewModel2 (application: Application) : AndroidViewModel(application) {

    companion object {

        /**
         * Stores the face record through VisaRepo.insertVisa and returns that event.
         */
        fun saveFaceRecord(face: FaceRecord): SingleLiveEvent<Long> {
            return VisaRepo.insertVisa(face)
        }

        fun saveSubmission(submission: TravelDocument2) =
            PassportRepo.insertPassport(submission)

        fun loadSubmission(id : Long) =
            PassportRepo.findPassport(id)

        fun loadQuestion(id: Long) =
                TravelDocumentQuery.findDocument(id)

        fun loadAllQuestions() =
                TravelDocumentQuery.getPrimaryDocuments()

        fun deleteRecord (id : Long) = VisaRepo.deleteVisaById(id)
    }


}
