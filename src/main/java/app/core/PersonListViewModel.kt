/*
 * Base state for a list of people. Allowed names and reasons come from queryService at
 * construction. continueFlag and people together feed hasPeople, emptyState and validState, and
 * subclasses read validState through peopleValid and supply submitState. onContinue either stores
 * continueFlag or emits a failed navigation event.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

abstract class PersonListViewModel(

    private val queryService: ApplicationQueryService,

    private val validator: PersonalInfoValidator

) : BaseViewModel() {

    companion object {

        // Every entry is validated; true only for a non-empty list in which all entries pass.
        private fun hasValidPeople( p: List<PersonDetails>, s: PersonListViewModel): Boolean {

            var valid = true

            for (person in p) {

                if (!s.validator.isValidAddress(person.givenNames, person.surname, person.gender, person.reason)) {

                    valid = false
                }
            }

            return p.isNotEmpty() && valid
        }
    }

    protected val peopleValid: LiveData<Boolean> get() = validState

    internal val allowedGivenNames = MutableLiveData<List<String>>()

    internal val allowedReasons = MutableLiveData<List<String>>()

    val people = MutableLiveData<List<PersonDetails>>(ArrayList())

    val peopleData: LiveData<List<PersonDetails>> get() = people

    internal val navigationEvents = SingleEventLiveData<ResultState>()

    fun onContinue(proceed: Boolean) {

        when {

            // A true proceed always sets the flag. A false proceed sets it only when the list
            // exists and is empty, so people = [] stores false, while a list of one person emits
            // ResultState.Failed.
            proceed -> continueFlag.value = proceed

            peopleData.value != null && peopleData.value?.size == 0 -> continueFlag.value = proceed

            else -> navigationEvents.value = ResultState.Failed
        }
    }

    init {
        allowedGivenNames.value = queryService.names

        allowedReasons.value = queryService.labels
    }

    abstract val submitState: LiveData<Boolean>

    var continueFlag = MutableLiveData<Boolean>()

    /**
     * Property initialisers run top to bottom, so continueFlag and people must stay declared above
     * these pairs.
     */
    internal val hasPeople = MediatorPair(continueFlag, peopleData, NonEmptyWithFlagFilter)

    internal val emptyState = MediatorPair(continueFlag, peopleData, EmptyWithFlagFilter)

    private val validState = MediatorPair(continueFlag, peopleData) { v, people ->

        when {

            // While the flag is false the list counts as valid. Once the flag is true, validity
            // needs a non-empty list whose entries all pass.
            v -> hasValidPeople(people, this)

            else -> true
        }
    }
}
