/*
 * Holds the traveller list, mapped from repository entities through the cache, and the currently
 * selected traveller, plus whether one is selected. select sets each item's flag by id match and
 * reassigns the list to notify observers.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import javax.inject.Inject

class SelectionViewModel @Inject constructor(
    private val dataSource: ApplicantRepository,
    private val mapper: Cache
    ,val repository: Session) : BaseViewModel() {

    private val _selected = MutableLiveData<SelectableTraveller?>(null)
    val selectedItem: LiveData<SelectableTraveller?> = _selected

    val items: Lazy<MutableLiveData<List<SelectableTraveller>>> = lazy {
        dataSource.getTravellers().map { list ->
            list.map { entity -> mapper.toSelectable(entity) }
        } as MutableLiveData<List<SelectableTraveller>>
    }

    val hasSelection: LiveData<Boolean> = selectedItem.map { it != null }

    fun select(item: SelectableTraveller?) {
        items.value.value?.forEach { it.selected = item?.id == it.id }
        // Flags were changed in place, so reassigning the same list is what makes observers fire.
        items.value.value = items.value.value
        _selected.value = item
    }
}
