/*
 * Supplies the extras used to build a view model: the optional producer's result when one is set,
 * otherwise the activity's default extras.
 */
package aero.sita.tam.eta.features.personalinfo.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class FallbackExtrasProvider(private val owner: ComponentActivity) : () -> CreationExtras {
    /**
     * This is never assigned anything but null, so every call falls through to the activity's
     * defaults.
     */
    private val defaultExtras: (() -> CreationExtras)? = null // optional extras producer tried first
    override fun invoke(): CreationExtras = defaultExtras?.invoke() ?: owner.defaultViewModelCreationExtras
}
