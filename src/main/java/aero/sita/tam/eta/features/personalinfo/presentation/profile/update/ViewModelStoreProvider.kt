/*
 * Function object that returns the given activity's ViewModelStore on each call; it is the store
 * supplier passed to ViewModelLazy.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.profile.update

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val owner: ComponentActivity)
    : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return owner.viewModelStore
    }
}
