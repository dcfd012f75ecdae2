/*
 * Returns the given activity's ViewModelStore on invoke; ETANoticeActivity hands it to the
 * ViewModelLazy for TravellerDocumentState, so the store is read only on first access.
 */
package aero.sita.tam.eta.ui.infoAgreement

import kotlin.jvm.internal.Lambda
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class TravellerViewModelStoreProvider(private val ownerViewModels: ComponentActivity) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    fun getViewModelStore(): ViewModelStore {
        return ownerViewModels.viewModelStore
    }

    override fun invoke(): ViewModelStore {
        return getViewModelStore()
    }
}
