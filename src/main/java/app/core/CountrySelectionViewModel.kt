/*
 * Holds the answers to the ETA type, applicant and location questions, which the fragment writes.
 * canSubmit and prepareApplication apply the same three validator checks, so only answers that
 * pass are ever stored, each under its question id. The country list is loaded once at
 * construction. resetState clears the three answers before the base reset runs.
 */
package app.core

import app.core.ValuePair as Nationality
import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.LiveDataCombinersKt.combineThree
import javax.inject.Inject

class CountrySelectionViewModel @Inject constructor(
    private val context: Context,
    private val validator: AnswerRepository,
    val countryRepository: DeclarationLookup
) : ApplicationFragmentViewModel() {

    val countries = MutableLiveData<List<Nationality>>()
    val etaTypeLiveData = MutableLiveData<String?>()
    val isApplicantLiveData = MutableLiveData<String?>()
    val selectedCountry = MutableLiveData<Nationality?>()
    /**
     * Read-only view for observers; all writes go through selectedCountry.
     */
    val selectedCountryLiveData: LiveData<Nationality?> = selectedCountry

    init {
        this.countries.value = CountryRules.getRules(CountryRuleKey.LOCATION_DECLARATION)
    }

    /**
     * Declared after init and the fields it reads, so those LiveData already exist when it is
     * built.
     */
    val canSubmit: LiveData<Boolean> =
        combineThree(
            etaTypeLiveData,
            isApplicantLiveData,
            selectedCountry
        ) { etaTypeAnswer, isApplicantAnswer, location ->
            validator.isFilledOptional(etaTypeAnswer)
                && validator.isFilledText(isApplicantAnswer)
                && validator.isValidStreetAddress(location)
        }

    override fun getReadyState(): LiveData<Boolean> {
        // the user can always continue from this page
        return MutableLiveData(true)
    }

    override fun prepareApplication(
        application: VisaApplication,
        isManualEntry: Boolean,
        isReviewingApp: Boolean
    ): VisaApplication {

        //Override and update
        val entryMap = indexItemsByKey(application)

        // An answer that fails its check adds nothing, so any entry already in entryMap under that
        // key stays as it was.
        if (validator.isFilledOptional(etaTypeLiveData.value)) {
            entryMap[QuestionId.ETA_TYPE] =
                QuestionFactory.createEtaTypeQuestion(
                    context,
                    etaTypeLiveData.value as String
                )
        }

        if (validator.isFilledText(isApplicantLiveData.value)) {
            entryMap[QuestionId.IS_APPLICANT] =
                QuestionFactory.createApplicantQuestion(
                    context,
                    isApplicantLiveData.value as String
                )
        }

        if (validator.isValidStreetAddress(selectedCountry.value)) {
            entryMap[QuestionId.LOCATION] =
                QuestionFactory.createLocationQuestion(
                    context,
                    selectedCountry.value as Nationality
                )
        }

        // Rebuilt from the map values, so at most one entry remains per question id.
        application.entries = entryMap.values.toList()

        // Reviewing sends the flow back to the review stage; otherwise the stage is set to this
        // page's stage.
        application.stage = if (isReviewingApp) {
            ApplicationStage.REVIEW_APPLICATION
        } else {
            ApplicationStage.ETA_AND_LOCATION
        }

        stateData.value = application
        return application
    }

    override fun resetState() {
        etaTypeLiveData.value = null
        isApplicantLiveData.value = null
        selectedCountry.value = null

        super.resetState()
    }

}
