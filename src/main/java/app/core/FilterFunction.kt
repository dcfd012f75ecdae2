package app.core

/**
 * Combines the latest values of three sources into one through [filter].
 */
interface FilterFunction<A, B, C, D> : (A, B, C) -> D {
    fun filter(items: A, selectedIds: B, includedIds: C): D

    override fun invoke(items: A, selectedIds: B, includedIds: C): D = filter(items, selectedIds, includedIds)
}
