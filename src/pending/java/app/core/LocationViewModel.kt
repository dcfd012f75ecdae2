/*
 * Holds three answers (eta type, applicant flag, nationality) as observable state, and allows
 * continuing only while each answer passes its validator check. When navigation flags are applied,
 * each valid answer is written into the application's question map as a question built by
 * QuestionFactory. The chosen step depends on whether going back is allowed, and the updated
 * application is published through applicationLiveData. The list of nationalities to choose from
 * is loaded once, at construction.
 */
package app.core

import aero.sita.android.core.data.ApplicationModel
import aero.sita.android.tam.data.entity.QuestionId
import aero.sita.mpclibrary.Nationality
import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject

open class LocationViewModel @Inject constructor(
    private val context: Context,
    private val validator: Validator,
    val repository: LocationRepository
) : ApplicationFragmentViewModel() {

    val nationalities = MutableLiveData<List<Nationality>>()
    val etaType = MutableLiveData<String?>()
    val isApplicant = MutableLiveData<String?>()
    val nationality = MutableLiveData<Nationality?>()
    /**
     * Read-only view of the same nationality object, so observers of either see the same value.
     */
    val selectedNationality: LiveData<Nationality?> = nationality

    /**
     * Arguments go in the order etaType, isApplicant, selectedNationality, and reach the lambda as
     * passportInput, emailInput and nationalityInput, so each answer meets exactly one validator
     * check.
     */
    val canContinue: LiveData<Boolean> = LiveDataCombiner.combine3(etaType, isApplicant, selectedNationality) { passportInput, emailInput, nationalityInput ->
        validator.isPassportValid(passportInput) && validator.isEmailValid(emailInput) && validator.isNationalityValid(nationalityInput)
    }

    override fun withNavigationFlags(
        application: ApplicationModel,
        isNextAllowed: Boolean,
        isPreviousAllowed: Boolean
    ): ApplicationModel {
        // Inside this block `this` is the question map keyed by QuestionId, so each assignment
        // below replaces any existing question with the same id.
        with(createMutableMap(application)) {
            if (validator.isPassportValid(etaType.value)) {
                // The !! relies on the check above passing only when a value is present.
                this[QuestionId.ETA_TYPE] = QuestionFactory.createEtaTypeQuestion(context, etaType.value!!)
            }
            if (validator.isEmailValid(isApplicant.value)) {
                this[QuestionId.IS_APPLICANT] = QuestionFactory.createApplicantQuestion(context, isApplicant.value!!)
            }
            if (validator.isNationalityValid(nationality.value)) {
                this[QuestionId.LOCATION] = QuestionFactory.createLocationQuestion(context, nationality.value!!)
            }
            // The question list is rebuilt from the map, so an answer that fails validation leaves
            // whatever entry the map already held.
            application.questions = values.toList()
        }

        // When going back is allowed, the step becomes REVIEW_APPLICATION; otherwise it stays at
        // ETA_AND_LOCATION.
        application.step =
            if (isPreviousAllowed) ApplicationStep.REVIEW_APPLICATION else ApplicationStep.ETA_AND_LOCATION
        // Observers receive the same instance that is returned to the caller.
        this.applicationLiveData.value = application
        return application
    }

    init {
        nationalities.value = CountryRepository.getNationalitiesFor(CountryRuleKey.LOCATION_DECLARATION)
    }

    override fun canProceed(): LiveData<Boolean> {
        // Always returns a fresh LiveData holding true, independent of canContinue.
        return MutableLiveData(true)
    }

    /**
     * The local answers are cleared before the base reset runs.
     */
    override fun reset() {
        etaType.value = null
        isApplicant.value = null
        nationality.value = null
        super.reset()
    }
}
