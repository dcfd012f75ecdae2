/*
 * Returns the activity's default view model factory when invoked, so the factory is read only when
 * the view model is first built.
 */
package aero.sita.tam.eta.features.personalinfo.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultFactoryProvider(private val owner: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = owner.defaultViewModelProviderFactory
}
