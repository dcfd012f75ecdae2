package app.core.application

import aero.sita.android.core.application.presentation.BaseApplicationActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.SelectionState

/**
 * The application flow's host with a plain page state: ApplicationActivity, the real subclass,
 * stops at its hidden traveller key.
 */
class StepHostActivity : BaseApplicationActivity() {
    private val page = MutableLiveData<Int>()
    private val state = object : SelectionState {
        override fun getSelectedIndex(): LiveData<Int> = page
        override fun setSelectedIndex(x: Int) { page.value = x }
        override fun isEnabled(): LiveData<Boolean> = MutableLiveData(true)
        override fun isLoading(): LiveData<Boolean> = MutableLiveData(true)
    }

    override fun getViewModel(): SelectionState = state
}
