/*
 * Holds the personal info being edited and loads or saves it either through the remote
 * repositories or through the local draft holder, depending on useRemote. Setting selectedId
 * triggers the load, and -1 means nothing is selected. Both load and save return switchMap-based
 * LiveData, whose work only runs while it is observed.
 */
package app.core

import aero.sita.tam.eta.features.personalinfo.presentation.models.PersonalInfoModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

import javax.inject.Inject

class PersonalInfoViewModel2 @Inject constructor(
    private val detailsUseCase: ApplicantRepository,
    private val personalInfoMapper: PersonalInfoModelMapper,
    private val saveUseCase: PersonalInfoRepository,
    private val draftStore: PersonalInfoHolder,
) : BaseViewModel() {

    private val saveSuccess = MutableLiveData(false)
    val loading = MutableLiveData(false)
    val loadingState: LiveData<Boolean> = loading
    var useRemote = true

    val selectedId = MutableLiveData<Long?>(-1L)
    val personalInfo = MutableLiveData<PersonalInfoModel>()


    /**
     * Maps each fetched details value into personalInfo and returns personalInfo itself, so later
     * edits reach the same observers. A null fetch leaves the previous value in place.
     */
    private fun loadRemote(id: Long): LiveData<PersonalInfoModel> = detailsUseCase.fetchDetails(id).switchMap {
        it?.run {
            personalInfo.value = personalInfoMapper.map(this)
        }

        personalInfo
    }

    val personalInfoData: LiveData<PersonalInfoModel> = selectedId.switchMap {
        if (it != -1L) {
            if (useRemote) return@switchMap loadRemote(it!!)
            else personalInfo.value = draftStore.personalInfo.value!!
        }

        personalInfo
    }

    fun save(): LiveData<Boolean> = if (useRemote) savePersonalInfo(selectedId.value, personalInfo.value) else saveLocal(selectedId.value, personalInfo.value)

    private fun saveLocal(id: Long?, data: PersonalInfoModel?): LiveData<Boolean> {
        if (id != null && id != -1L && data != null) {
            draftStore.personalInfo.value = data
            saveSuccess.value = true
        } else {
            saveSuccess.value = false
        }

        return saveSuccess
    }

    private fun savePersonalInfo(id: Long?, data: PersonalInfoModel?): LiveData<Boolean> {
        // The repository's boolean is copied into the shared saveSuccess, so every caller of save
        // observes the same holder.
        return if (id != null && id != -1L && data != null) saveUseCase.updatePersonalInfo(id, data).switchMap {
            saveSuccess.value = it
            saveSuccess
        }
        else {
            saveSuccess.value = false
            saveSuccess
        }
    }
}
