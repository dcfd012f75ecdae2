/*
 * Picks one of five injected question view models by the QuestionId ordinal in currentTypeIndex
 * and asks it to load the application for travellerId. validateCurrentApplication returns that
 * model's LiveData. When the ordinal maps to no model, it returns a single-event LiveData that
 * already holds false. Callers set travellerId and currentTypeIndex before validating. loadingData
 * is the mutable loading flag, exposed read-only as loading.
 */
package aero.sita.tam.eta.features.application.presentation.update

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import androidx.lifecycle.LiveData
import app.core.ApplicationRepository
import app.core.BaseViewModel2
import app.core.ConvictionViewModel
import app.core.CountrySelectionViewModel
import app.core.DocumentSelectionViewModel
import app.core.DomesticViolenceViewModel
import app.core.QuestionId
import app.core.SingleEventLiveData
import app.core.TemporaryDeclarationViewModel
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject

class UpdateApplicationViewModel @Inject constructor() : BaseViewModel2() {
    @Inject
    lateinit var applicationDataProvider: ApplicationRepository

    @Inject
    lateinit var typeAndLocationViewModel: CountrySelectionViewModel

    @Inject
    lateinit var temporaryDeclarationViewModel: TemporaryDeclarationViewModel

    @Inject
    lateinit var criminalConvictionsViewModel: ConvictionViewModel

    @Inject
    lateinit var intendedAddressViewModel: DocumentSelectionViewModel

    @Inject
    lateinit var domesticViolenceViewModel: DomesticViolenceViewModel
    /**
     * Stays -1 until a caller sets it, and is passed on unchanged to the chosen view model.
     */
    var travellerId: Long = -1

    /**
     * The fallback LiveData starts with value false, so an observer sees a negative result at once
     * instead of waiting forever.
     */
    fun validateCurrentApplication(): LiveData<Boolean> = getCurrentViewModel()?.let {
        it.loadApplicationLiveData(travellerId, false, true)
    } ?: SingleEventLiveData<Boolean>().apply { value = false }

    // Ordinal of the QuestionId whose view model is being updated
    internal var currentTypeIndex = 0

    internal fun getCurrentViewModel(): ApplicationFragmentViewModel? {
        // An index below zero or at least QuestionId.values().size throws
        // ArrayIndexOutOfBoundsException.
        val question = QuestionId.values()[currentTypeIndex]
        return when (question) {
            QuestionId.ETA_TYPE -> typeAndLocationViewModel
            QuestionId.CRIMINAL -> criminalConvictionsViewModel
            QuestionId.ADDRESS -> intendedAddressViewModel
            QuestionId.TEMP_VISA -> temporaryDeclarationViewModel
            QuestionId.DV_CONVICTION -> domesticViolenceViewModel
            else -> null
        }
    }

    internal val loadingData = MutableLiveData(false)
    /**
     * A read-only view of loadingData, so only this class and its module can change the flag.
     */
    internal val loading: LiveData<Boolean> = loadingData
}
