package app.core

import aero.sita.android.core.data.AliasModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Shared base for alias-entry screens: subclasses define canSubmitState, while this class supplies
 * the option lists, the alias list and the submission flags.
 */
abstract class AliasFormViewModel(
    private val repository: ApplicationQueryService,
    val validator: PersonalInfoValidator,
) :
    BaseViewModel() {

    abstract val canSubmitState: LiveData<Boolean>

    val genderOptions: MutableLiveData<List<String>> = MutableLiveData()
    val reasonOptions: MutableLiveData<List<String>> = MutableLiveData()
    val aliases: MutableLiveData<List<AliasModel>> = MutableLiveData(ArrayList())

    val aliasList: LiveData<List<AliasModel>> = aliases

    val navigationEvent = SingleLiveEvent<FlowStep>()

    var canSubmit = MutableLiveData<Boolean>()

    val hasAliases: LiveData<Boolean> =
        CombinedLiveData2(canSubmit, aliasList) { submit, aliasList -> submit!! && aliasList!!.size > 0 }

    val noAliases: LiveData<Boolean> =
        CombinedLiveData2(canSubmit, aliasList) { submit, aliasList -> submit!! && aliasList!!.size == 0 }

    /**
     * While submission is not requested this stays true; once canSubmit is true it requires a
     * non-empty, fully valid alias list.
     */
    protected val canContinue: LiveData<Boolean> = CombinedLiveData2(canSubmit, aliasList) { submit, aliasList ->
        if (submit!!)
            allAliasesValid(aliasList)
        else
            true
    }

    init {
        // Option lists are loaded once, at construction.
        genderOptions.value = repository.getNames()
        reasonOptions.value = repository.getLabels()
    }

    /**
     * Example: proceed(false) with zero aliases sets canSubmit to false; with two aliases, or a
     * null list value, it emits CancelledStep instead.
     */
    fun proceed(submit: Boolean) {
        when {
            submit -> canSubmit.value = submit
            aliasList.value?.size == 0 -> canSubmit.value = submit
            else -> navigationEvent.value = FlowStep.CancelledStep
        }
    }

    private fun allAliasesValid(aliasList: List<AliasModel>): Boolean {
        var allValid = true
        // Every alias is checked, and a failure does not stop the loop.
        aliasList.forEach { alias ->
            val isValid = validator.isValidAddress(
                alias.givenNames,
                alias.familyName,
                alias.gender,
                alias.reason
            )

            if (!isValid) {
                allValid = false
            }
        }

        // An empty list yields false even though allValid stays true.
        return aliasList.isNotEmpty() && allValid
    }

    companion object
}
