/*
 * Casts each input to Boolean as an androidx Function; null or non-Boolean input throws.
 */
package aero.sita.tam.eta.features.application.presentation.update

import androidx.arch.core.util.Function

class UnboxBooleanMapper<in I, out O> : Function<Any?, Any?> {
    override fun apply(input: Any?): Any? = input as Boolean
}
