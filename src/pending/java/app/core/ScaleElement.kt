package app.core

/**
 * Coroutine context element holding a scale factor backed by snapshot state.
 */
internal class ScaleElement : ContextElement {
    /**
     * Starts at 1.0, no scaling. Snapshot state lets observers react to setScale.
     */
    private val scaleState: MutableFloatState = mutableFloatStateOf(1.0f)

    override fun getScale(): Float {
        return scaleState.floatValue
    }

    fun setScale(value: Float) {
        scaleState.floatValue = value
    }
}
