/*
 * Yields the host's injected viewModelFactory on invoke, deferring the lateinit read until the
 * traveller view model is first created, after injection.
 */
package aero.sita.tam.eta.ui.infoAgreement

import kotlin.jvm.internal.Lambda
import app.core.ViewModelFactory

internal class ViewModelFactoryProvider(private val hostActivity: ETANoticeActivity) : Lambda<ViewModelFactory>(0), Function0<ViewModelFactory> {
    fun getViewModelFactory(): ViewModelFactory {
        return hostActivity.viewModelFactory
    }

    override fun invoke(): ViewModelFactory {
        return getViewModelFactory()
    }
}
