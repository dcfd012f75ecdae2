/*
 * Forwards nested scroll and fling events to the connection of an attached NestedScrollNode, and
 * returns a zero offset or velocity when there is no node or the node is detached. Each dispatch
 * looks the connection up again, so nodeRef may change between calls.
 */
package app.core

class NestedScrollDelegate {

    @JvmField
    var nodeRef: NestedScrollNode? = null

    internal var state: CoroutineScope? = null

    @JvmField
    var stateProvider: () -> CoroutineScope? = { state }

    fun dispatchPreScroll(available: Long, source: NestedScrollSource): Offset {
        // takeIf checks attachment first, so requireConnection is never called on a detached node.
        val connection = nodeRef?.takeIf { it.isAttached }?.let(::requireConnection)
        return connection?.onPreScroll(available, source) ?: Offset.Zero
    }

    fun dispatchPostScroll(
        consumed: Long,
        available: Long,
        source: NestedScrollSource
    ): Offset {
        val connection = nodeRef?.takeIf { it.isAttached }?.let(::requireConnection)
        return connection?.onPostScroll(consumed, available, source) ?: Offset.Zero
    }

    suspend fun dispatchPreFling(available: Long): Velocity {
        val connection = nodeRef?.takeIf { it.isAttached }?.let(::requireConnection)
        return connection?.onPreFling(available) ?: Velocity.Zero
    }

    suspend fun dispatchPostFling(consumed: Long, available: Long): Velocity {
        val connection = nodeRef?.takeIf { it.isAttached }?.let(::requireConnection)
        return connection?.onPostFling(consumed, available) ?: Velocity.Zero
    }
}
