package app.core

/**
 * Every method defaults to consuming nothing, so an implementer overrides only the phases it cares
 * about. A zero result passes the whole delta on.
 */
interface NestedScrollCallback {

    /**
     * Invoked before a child view consumes a scroll.
     *
     * @param available delta provided by the user's gesture
     * @param source source of this scroll event
     *
     * @return the consumed offset; nothing by default
     */
    fun onPreScroll(available: Long, source: NestedScrollSource): Offset {
        return Offset.Zero
    }

    /**
     * Invoked after a child view consumes a scroll.
     *
     * @param consumed the scroll offset the child consumed
     * @param available the offset still available
     * @param source source of this scroll event
     *
     * @return the consumed offset; nothing by default
     */
    fun onPostScroll(
        consumed: Long,
        available: Long,
        source: NestedScrollSource
    ): Offset {
        return Offset.Zero
    }

    /**
     * Invoked before a child view consumes a fling.
     *
     * @param available velocity available for consumption
     *
     * @return the consumed velocity; nothing by default
     */
    suspend fun onPreFling(available: Long): Velocity {
        return Velocity.Zero
    }

    /**
     * Invoked after a child view consumes a fling.
     *
     * @param consumed the velocity the child consumed
     * @param available the velocity still available
     *
     * @return the consumed velocity; nothing by default
     */
    suspend fun onPostFling(consumed: Long, available: Long): Velocity {
        return Velocity.Zero
    }
}
