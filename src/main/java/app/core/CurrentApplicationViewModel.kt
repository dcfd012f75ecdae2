package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the application that the notice screen goes on with, and whether it is being reviewed.
 */
class CurrentApplicationViewModel : ViewModel() {
    val application = MutableLiveData<Application2?>()
    var isReviewing = false

    fun setApplication(application: Application2?, isReviewing: Boolean) {
        this.application.value = application
        this.isReviewing = isReviewing
    }
}
