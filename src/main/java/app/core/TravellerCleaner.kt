/*
 * Observer that deletes the traveller card of each record in an emitted list, keeping only those
 * whose unsubmitted application is a submission.
 */
package app.core

import androidx.lifecycle.Observer

object TravellerCleaner : Observer<List<TravellerRecord>> {

    override fun onChanged(list: List<TravellerRecord>) {
        clearTravellers(list)
    }

    private fun clearTravellers(list: List<TravellerRecord>) {
        for (record in list) {
            val application = record.unsubmittedApplication
            // A null application also fails this check, so that record's traveller is deleted as
            // well.
            if(application?.type != ApplicationType.SUBMISSION) {
                val traveller = record.traveller
                if(traveller != null) {
                    CardAsyncOps.deleteCard(traveller)
                }
            }
        }
    }
}
