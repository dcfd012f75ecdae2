package aero.sita.tam.eta.features.application.presentation.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.core.ApplicationEntry
import app.core.ApplicationRepository
import app.core.BaseViewModel2
import app.core.QuestionId
import app.core.VisaApplication
import java.util.LinkedHashMap
import javax.inject.Inject

/**
 * Base viewmodel for the fragments used in application flow.
 *
 * This viewmodel provides [LiveData] for the holder to observe state reflecting the application
 * data.
 */
abstract class ApplicationFragmentViewModel : BaseViewModel2() {

    /**
     * Must be injected before loadApplicationLiveData is called; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var applicationDataProvider: ApplicationRepository

    /**
     * Live data holding the current application, cleared by [resetState].
     */
    val stateData = MutableLiveData<VisaApplication?>()

    /**
     * Emits whenever [resetState] clears [stateData].
     */
    val closeEvent = MutableLiveData<Unit>()

    abstract fun getReadyState(): LiveData<Boolean>

    /**
     * Clears [stateData] and emits [closeEvent].
     */
    open fun resetState() {
        // State is cleared before the close event fires, so closeEvent observers already see a
        // null application.
        stateData.value = null
        closeEvent.value = Unit
    }

    /**
     * Prepares an application emitted by [loadApplicationLiveData] before it is saved.
     */
    abstract fun prepareApplication(application: VisaApplication, primaryOption: Boolean, secondaryOption: Boolean): VisaApplication

    /**
     * Maps the entries of the given application by their kind, keeping their order.
     */
    protected fun indexItemsByKey(application: VisaApplication): MutableMap<QuestionId, ApplicationEntry> {
        // Entry order is kept. If two entries share a kind, the later one replaces the earlier
        // value but keeps the first one's position.
        val applicationItems = LinkedHashMap<QuestionId, ApplicationEntry>()
        application.entries.forEach { item ->
            applicationItems[item.kind] = item
        }
        return applicationItems
    }

    /**
     * Observes the application with the given [appid], prepares every emitted value and returns
     * the live data of saving the prepared application.
     */
    fun loadApplicationLiveData(
        appid: Long,
        primaryOption: Boolean = false,
        secondaryOption: Boolean = false
    ): LiveData<Boolean> {
        val dataSource = applicationDataProvider.observeById(appid)
        // Each new emission drops the previous save's LiveData, so the result follows only the
        // latest prepared save.
        return dataSource.switchMap { application ->
            val prepapp = prepareApplication(application, primaryOption, secondaryOption)
            applicationDataProvider.saveApplication(prepapp)
        }
    }
}
