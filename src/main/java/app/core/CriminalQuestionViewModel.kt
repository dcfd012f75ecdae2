/*
 * Holds the conviction answer and writes it into the application model. prepareApplication
 * replaces the conviction entry, sets the stage and publishes the model through stateData, which
 * the fragment observes to bring its checkbox back in line.
 */
package app.core

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import javax.inject.Inject

open class CriminalQuestionViewModel @Inject constructor(
    private val context: Context,
    private val validator: AnswerRepository
) : ApplicationFragmentViewModel() {

    internal val answer = MutableLiveData<String?>()
    internal val answerValid: LiveData<Boolean> = answer.map {
        validator.isFilledField(it)
    }

    final override fun prepareApplication(
        editedModel: VisaApplication,
        forward: Boolean,
        backward: Boolean
    ): VisaApplication {
        val questions = indexItemsByKey(editedModel)
        // A null answer is stored as an empty string. Because the map is indexed by question id,
        // an existing conviction entry is overwritten and never duplicated.
        questions[QuestionId.CRIMINAL] =
            QuestionFactory.createCriminalQuestion(
                context,
                answer.value ?: ""
            )
        editedModel.entries = questions.values.toList()
        // Moving backward sends the flow to the review stage. Any other move keeps it at the
        // conviction stage.
        editedModel.stage = if (backward) ApplicationStage.REVIEW_APPLICATION else ApplicationStage.CONVICTION
        stateData.value = editedModel
        return editedModel
    }

    final override fun getReadyState(): LiveData<Boolean> {
        // Each call returns a fresh LiveData holding a snapshot. It is true only when the answer
        // is exactly "No" and does not follow later changes.
        return MutableLiveData("No" == answer.value)
    }

    final override fun resetState() {
        answer.value = null
        super.resetState()
    }

}
