/*
 * Holds the temporary visa answer for one form step and writes it into the application model when
 * moving on. Callers set visaAnswer. visaAnswerValid re-derives from it through
 * repository.isPostcodeValid. withNavigationFlags stores the answer as the TEMP_VISA question,
 * picks the next step and publishes the model. reset clears the answer, then runs the base reset.
 */
package app.core

import aero.sita.android.core.data.ApplicationModel
import aero.sita.android.tam.data.entity.QuestionId
import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import javax.inject.Inject

/**
 * Only covers flows for Temporary Visa forms
 */
open class VisaViewModel @Inject constructor(
    private val appContext: Context,
    private val repository: Validator
) : ApplicationFragmentViewModel() {
    internal val visaAnswer = MutableLiveData<String?>()
    /**
     * Recomputed while observed, each time visaAnswer changes, including when it changes to null.
     */
    internal val visaAnswerValid = visaAnswer.map { repository.isPostcodeValid(it) }

    override fun withNavigationFlags(
        model: ApplicationModel,
        isPayment: Boolean,
        isReview: Boolean
    ): ApplicationModel {
        val questions = model.indexQuestionsById()
        // A missing answer is stored as an empty string, so the question is still written.
        val answer = visaAnswer.value ?: ""
        // Replaces or adds only the TEMP_VISA entry, so questions with other ids are kept.
        questions[QuestionId.TEMP_VISA] = QuestionFactory.createTempVisaQuestion(appContext, answer)
        model.questions = questions.values.toList()
        model.step = if (isReview) ApplicationStep.REVIEW_APPLICATION else ApplicationStep.TEMPORARY_DECLARATION
        applicationLiveData.value = model
        return model
    }

    override fun isStepValid(): LiveData<Boolean> {
        // True only for exactly "Yes". Null, "yes" and "No" all give false. The LiveData is a
        // one-off snapshot and does not follow later changes.
        return MutableLiveData<Boolean>("Yes" == visaAnswer.value)
    }

    override fun reset() {
        // After this, a withNavigationFlags call stores an empty TEMP_VISA answer.
        visaAnswer.value = null
        super.reset()
    }
}
