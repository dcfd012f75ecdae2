package aero.sita.tam.eta.features.application.presentation

import androidx.arch.core.util.Function

/**
 * Pairs the Boolean input with ps; a null or non-Boolean input throws.
 */
class IntPairMapper(private val ps: Int) : Function<Any?, Any> {
    override fun apply(p1: Any?): Any {
        val x = p1 as Boolean
        return Pair(x, ps)
    }
}
