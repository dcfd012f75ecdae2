/*
 * Loads and submits an address form for the selected ID. It uses either remote sources or shared
 * local storage, depending on useRemote.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import javax.inject.Inject

class ScanViewModel @Inject constructor(
    private val repository: TravellerDao,
    private val mapper: PersonalInfoDtoMapper,
    private val remoteSource: ApplicationQueryService,
    private val storage: PersonalInfoViewModel
) : BaseViewModel2() {
    private val saveState = MutableLiveData(false)
    internal val resultState = MutableLiveData(false)
    val result: LiveData<Boolean> = resultState

    var useRemote = true

    val selectedId = MutableLiveData<Long?>(-1L)

    internal var selectedItem = MutableLiveData<AddressFormState?>()

    /**
     * submit reads the current selectedId and selectedItem values at the moment it is called.
     */
    fun submit(): LiveData<Boolean> {
        val id = selectedId.value
        val data = selectedItem.value
        return if (useRemote) saveRemotely(id, data) else saveLocally(id, data)
    }

    private fun saveLocally(id: Long?, data: AddressFormState?): LiveData<Boolean> {
        // A null ID, the -1 sentinel or missing data gives false without touching storage.
        if(id == null || id == -1L || data == null){
            saveState.value = false
        } else {
            storage.state.value = data
            saveState.value = true
        }
        return saveState
    }

    /**
     * The same saveState LiveData is always returned. A valid request copies the remote validity
     * result into it when that result emits.
     */
    private fun saveRemotely(id: Long?, data: AddressFormState?): LiveData<Boolean> =
        if(id == null || id == -1L || data == null){
            saveState.value = false
            saveState
        } else {
            remoteSource.isApplicationValid(id, data).switchMap {
                saveState.value = it
                saveState
            }
        }

    /**
     * Re-evaluates whenever selectedId changes. Null or -1 leaves selectedItem unchanged. In local
     * mode, storage.state.value!! throws if storage holds nothing.
     */
    internal val items: LiveData<AddressFormState?> = selectedId.switchMap {
        if(it != null && it != -1L) {
            if(useRemote) {
                return@switchMap fetchItem(it!!)
            }
            selectedItem.value = storage.state.value!!
        }
        selectedItem
    }

    /**
     * A null record from the repository keeps the previous selectedItem value instead of clearing
     * it.
     */
    private fun fetchItem(id: Long): LiveData<AddressFormState?> =
        repository.getPersonalInfo(id).switchMap {
            if(it != null){
                selectedItem.value = mapper.toState(it)
            }
            selectedItem
        }
}
