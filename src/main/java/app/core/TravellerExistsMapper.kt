package app.core

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Used with switchMap, so this runs again whenever the traveller record emits.
 */
class TravellerExistsMapper : Function<TravellerRecord?, LiveData<Boolean>> {

    override fun apply(record: TravellerRecord?): LiveData<Boolean> {

        val traveller = record?.traveller

        return if (traveller != null) {
            CardAsyncOps.deleteCard(traveller)
        } else {
            // A record without a traveller (or a record already gone) gives LiveData already holding false.
            MutableLiveData(false)
        }
    }
}
