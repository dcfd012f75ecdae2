package aero.sita.tam.eta.features.application.presentation.update

import app.core.sY

class UnboxBooleanMapper<in I, out O> : sY {
    /**
     * Throws for null or any non-Boolean input rather than mapping it.
     */
    override fun apply(input: Any?): Any? = input as Boolean
}
