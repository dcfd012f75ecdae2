/*
 * Holds the two domestic-violence answers and merges them into a VisaApplication. submitEnabled
 * combines both inputs through MediatorPair and requires each to pass repository.isFilledRequired.
 * prepareApplication indexes the existing entries by key and sets a question only for each answer
 * that passes the same check. It then writes the entries and stage back and publishes the result
 * on stateData. resetState clears both inputs before the base reset.
 */
package app.core

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject

open class DomesticViolenceViewModel @Inject constructor(
    private val context: Context,
    private val repository: AnswerRepository
) : ApplicationFragmentViewModel() {

    // === UI inputs ===
    val convictionInput = MutableLiveData<String>()
    val orderInput = MutableLiveData<String>()

    val submitEnabled: LiveData<Boolean> = MediatorPair(convictionInput, orderInput) { c, o ->
        repository.isFilledRequired(c) && repository.isFilledRequired(o)
    }

    override fun prepareApplication(
        application: VisaApplication,
        isEdit: Boolean,
        isReview: Boolean
    ): VisaApplication {
        // Setting a QuestionId key replaces any earlier entry of that kind; an unfilled answer
        // leaves the existing entry in place.
        val map = indexItemsByKey(application)

        (convictionInput.value ?: "").let { c ->
            if (repository.isFilledRequired(c)) {
                map[QuestionId.DV_CONVICTION] =
                    QuestionFactory.createDvConvictionQuestion(context, c)
            }
        }
        (orderInput.value ?: "").let { o ->
            if (repository.isFilledRequired(o)) {
                map[QuestionId.DV_ORDER] =
                    QuestionFactory.createDvOrderQuestion(context, o)
            }
        }

        application.entries = map.values.toList()
        // isReview=true moves the stage to REVIEW_APPLICATION; otherwise it is set to
        // DOMESTIC_VIOLENCE.
        application.stage =
            if (isReview) ApplicationStage.REVIEW_APPLICATION else ApplicationStage.DOMESTIC_VIOLENCE
        stateData.value = application
        return application
    }


    /**
     * Always reports ready, regardless of the inputs; submitEnabled is the flag that depends on
     * them.
     */
    override fun getReadyState(): LiveData<Boolean> = MutableLiveData(true)


    override fun resetState() {
        convictionInput.value = null
        orderInput.value = null
        super.resetState()
    }
}
