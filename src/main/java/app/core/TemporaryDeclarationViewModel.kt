/*
 * Holds the temporary visa answer for the declaration page and writes it into the application. The
 * answer feeds a repository validation through switchMap. prepareApplication stores the answer as
 * the TEMP_VISA entry, sets the stage and publishes the application to stateData.
 */
package app.core

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import javax.inject.Inject

open class TemporaryDeclarationViewModel @Inject constructor(
    private val context: Context,
    private val repository: AnswerRepository
) : ApplicationFragmentViewModel() {
    internal val answerLiveData = MutableLiveData<String?>()
    /**
     * Each new answer, including null, swaps in the LiveData returned by validateAnswer for that
     * answer.
     */
    internal val isCompliantLiveData = answerLiveData.switchMap {
        repository.validateAnswer(it)
    }

    override fun resetState() {
        answerLiveData.value = null
        super.resetState()
    }

    override fun prepareApplication(
        application: VisaApplication,
        isSubmitted: Boolean,
        isVerified: Boolean
    ): VisaApplication {
        val entries = indexItemsByKey(application).apply {
            put(
                QuestionId.TEMP_VISA,
                QuestionFactory.createTempVisaQuestion(
                    context,
                    answerLiveData.value ?: ""
                )
            )
        }

        application.entries = entries.values.toList()
        // A verified application moves on to review, and an unverified one stays on this
        // declaration page.
        application.stage = if (isVerified) {
            ApplicationStage.REVIEW_APPLICATION
        } else {
            ApplicationStage.TEMPORARY_DECLARATION
        }
        stateData.value = application
        return application
    }

    override fun getReadyState(): LiveData<Boolean> =
        MutableLiveData("Yes" == answerLiveData.value)
}
