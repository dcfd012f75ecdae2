/*
 * Returns the activity's default ViewModelProvider.Factory on invoke; paired with
 * OwnerViewModelStoreProvider, it makes CurrentApplicationViewModel come from the default factory
 * rather than the injected ViewModelFactory.
 */
package aero.sita.tam.eta.ui.infoAgreement

import kotlin.jvm.internal.Lambda
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val ownerViewModels: ComponentActivity) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return ownerViewModels.defaultViewModelProviderFactory
    }

    override fun invoke(): ViewModelProvider.Factory {
        return getDefaultViewModelProviderFactory()
    }
}
