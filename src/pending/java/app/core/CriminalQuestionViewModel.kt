package app.core

import aero.sita.android.core.data.ApplicationModel
import aero.sita.android.tam.data.entity.QuestionId
import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import javax.inject.Inject

open class CriminalQuestionViewModel @Inject constructor(
    private val context: Context,
    private val validator: Validator
) : ApplicationFragmentViewModel() {

    /**
     * Holds "No" or null as set by the fragment.
     */
    internal val answer = MutableLiveData<String?>()
    internal val answerValid: LiveData<Boolean> = answer.map {
        validator.isPostcodeValid(it)
    }

    final override fun withNavigationFlags(
        editedModel: ApplicationModel,
        forward: Boolean,
        backward: Boolean
    ): ApplicationModel {
        val questions = editedModel.indexQuestionsById()
        questions[QuestionId.CRIMINAL] =
            QuestionFactory.createCriminalQuestion(
                context,
                answer.value ?: ""
            )
        editedModel.questions = questions.values.toList()
        // Going backward leads to REVIEW_APPLICATION; any other move stays at CONVICTION.
        editedModel.step = if (backward) ApplicationStep.REVIEW_APPLICATION else ApplicationStep.CONVICTION
        // The edited model is published before it is returned.
        applicationLiveData.value = editedModel
        return editedModel
    }

    final override fun canProceed(): LiveData<Boolean> {
        // The result is fixed when called and does not follow later answer changes.
        return MutableLiveData("No" == answer.value)
    }

    final override fun reset() {
        answer.value = null
        super.reset()
    }

}
