/*
 * Rebuilds SessionData's traveller lists each time the observed data changes. It keeps only
 * travellers whose id is in ids and whose completedOn is 0, then posts true to callback.
 */
package app.core

import androidx.lifecycle.Observer

class SessionDataObserver<T>(
    private val owner: SessionData,
    private val ids: List<Long>,
    private val callback: SingleEventLiveData<Boolean>
) : Observer<T> {

    override fun onChanged(value: T) {
        filterTravellers(value as List<Application2>)
    }

    fun filterTravellers(list: List<Application2>) {
        val travellers = mutableListOf<Application2>()
        val names = mutableListOf<String>()
        val applicationIds = mutableListOf<Long>()
        // Travellers are matched on id, but owner.ids later receives applicationId values.
        val filtered = list.filter {
            ids.contains(it.id) && it.completedOn == 0L
        }
        for (traveller in filtered) {
            travellers.add(traveller)
            names.add(traveller.applicationNumber)
            applicationIds.add(traveller.applicationId)
        }
        // All three lists stay index-aligned: entry i of each comes from the same traveller. They
        // are assigned before callback fires, so its listeners see them already set.
        owner.travellers = travellers
        owner.names = names
        owner.ids = applicationIds
        callback.setValue(true)
    }
}
