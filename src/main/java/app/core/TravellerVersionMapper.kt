/*
 * Turns a traveller into LiveData reporting an update: a copy stamped with the agreement id, the
 * server time and the version is saved, and a null traveller gives false.
 */
package app.core

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class TravellerVersionMapper(private val query: Agreement?) : Function<Note?, LiveData<Boolean>> {


    override fun apply(traveller: Note?): LiveData<Boolean> {

        return if (traveller != null) {

            // A null query or id gives 0.
            val agreementId = query?.id?.toInt() ?: 0

            // Without a known server time, the timestamp falls back to 0.
            val timestamp = (ServerTimeHolder.getDate()?.time ?: 0L)

            val version = query?.version ?: ""

            val newVersion = Note.copyWith(traveller, agreementId, timestamp, version)

            CardAsyncOps.updateCard(newVersion)
        } else {
            MutableLiveData(false)
        }
    }
}
