/*
 * Holds the answer to the conviction question; canContinue follows the validator's filled check on
 * each change. prepareApplication rebuilds the application's entries with a criminal question when
 * the answer is filled, sets the stage and publishes the application to stateData.
 */
package app.core

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import javax.inject.Inject

class ConvictionViewModel @Inject constructor(
    private val context: Context,
    private val validator: AnswerRepository
) : ApplicationFragmentViewModel() {

    val convictionAnswer = MutableLiveData<String?>()
    val canContinue: LiveData<Boolean> = convictionAnswer.map {
        validator.isFilledField(it)
    }

    override fun getReadyState(): LiveData<Boolean> {
        // A new LiveData holding the answer at call time; it is true only for exactly "No" and
        // does not follow later changes.
        return MutableLiveData(convictionAnswer.value == "No")
    }

    override fun prepareApplication(
        application: VisaApplication,
        countryChanged: Boolean,
        isPayment: Boolean
    ): VisaApplication {
        // Entries are keyed by question id, so assigning the criminal key replaces any existing
        // entry.
        val neededEntries = indexItemsByKey(application)
        // A null answer becomes empty; the entry is only written when the validator accepts the
        // answer.
        val nationality = convictionAnswer.value.orEmpty()
        if (validator.isFilledField(nationality)) {
            neededEntries[QuestionId.CRIMINAL] = QuestionFactory.createCriminalQuestion(context, nationality)

        }
        application.entries = neededEntries.values.toList()
        // isPayment true gives REVIEW_APPLICATION; otherwise the stage is CONVICTION.
        application.stage = if (isPayment) ApplicationStage.REVIEW_APPLICATION else ApplicationStage.CONVICTION
        stateData.value = application
        return application
    }

    override fun resetState() {
        convictionAnswer.value = null
        super.resetState()
    }
}
