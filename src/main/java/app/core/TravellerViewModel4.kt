/*
 * Turns stored travellers into list items and tracks which one is selected. pagedTravellers maps
 * repository rows through the mapper. select flags the matching item in place, reassigns the same
 * list so observers are notified, and records the choice, from which hasSelection is derived.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import javax.inject.Inject

class TravellerViewModel4 @Inject constructor(private val repository: TravellerDao,private val mapper: TravelerProfileMapper, val configManager:MessageRepository2) : BaseViewModel2() {

    private val mutableSelection = MutableLiveData<Item2?>(null)
    val selection: LiveData<Item2?> = mutableSelection

    val pagedTravellers by lazy {
        repository.allTravellers.map { travellers ->
            travellers.map { mapper.map(it) }
        } as MutableLiveData<List<Item2>>
    }

    val hasSelection: LiveData<Boolean> =
        mutableSelection.map { it != null }

    // Marks the matching traveller as selected and re-emits the list so observers see the change.
    fun select(item: Item2?) {
        pagedTravellers.value?.map { traveller ->
            traveller.selected = item?.id == traveller.id
        }
        // Reassigning the same reference notifies observers, and the adapter's copies let its diff
        // detect the changed flags.
        pagedTravellers.value = pagedTravellers.value
        mutableSelection.value = item
    }

}
