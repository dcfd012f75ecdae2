package aero.sita.tam.eta.features.personalinfo.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Hands out the activity's own ViewModelStore on request, so a lazily built view model is held by
 * that activity.
 */
internal class ViewModelStoreProvider(private val owner: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}
