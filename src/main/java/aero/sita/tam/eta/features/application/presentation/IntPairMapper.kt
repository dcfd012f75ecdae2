/*
 * Pairs the incoming Boolean with the fixed ps value; null or non-Boolean input makes the cast
 * throw.
 */
package aero.sita.tam.eta.features.application.presentation

import androidx.arch.core.util.Function

class IntPairMapper(private val ps: Int) : Function<Any?, Any> {
    override fun apply(input: Any?): Any {
        val value = input as Boolean
        return Pair(value, ps)
    }
}
