/*
 * Implements the nodes of a lock-free linked list. Each node's _next holds one of three things: a
 * successor node, a Descriptor for an operation in progress, or a RemovedRef that marks the node
 * removed and wraps its successor. Methods that meet a Descriptor call perform on it to help
 * finish that operation, then retry. Removal first marks a node through its _next, then
 * findLivePrev unlinks marked nodes and repairs the _prev hints, which may lag behind _next.
 */
package app.core

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public open class LockFreeNode {
    @JvmField
    @Volatile
    public var _next: Any? = this

    @JvmField
    @Volatile
    public var _prev: Any = this

    @Volatile
    private var _removedRef: Any? = null

    /**
     * Helps any pending descriptor until _next settles. The node counts as removed only when _next
     * holds a RemovedRef.
     */
    public open val isRemoved: Boolean
        get() {
            while (true) {
                val node = _next
                if (node !is Descriptor) return node is RemovedRef
                node.perform(this)
            }
        }

    /**
     * Links node after this only while this node's _next still points at itself; any other value
     * returns false. Node's own links are preset with lazySet because no other thread can see it
     * yet. After the swap, fixPrev points this node's _prev back at node.
     */
    public fun addNext(node: LockFreeNode): Boolean {
        prevUpdater.lazySet(node, this)
        nextUpdater.lazySet(node, this)
        while (true) {
            val next = _next
            if (next !is Descriptor) {
                if (next !== this) return false
                if (nextUpdater.compareAndSet(this, this, node)) {
                    node.fixPrev(this)
                    return true
                }
            } else
                next.perform(this)
        }
    }

    /**
     * Presets node's links, then installs the descriptor in place of next. Returns 0 when _next no
     * longer held next; otherwise it returns 1 or 2, depending on whether perform returns null.
     */
    public fun addConditionally(
        node: LockFreeNode,
        next: LockFreeNode,
        condition: RemoveOp
    ): Int {
        prevUpdater.lazySet(node, this)
        nextUpdater.lazySet(node, next)
        condition.successor = next
        if (!nextUpdater.compareAndSet(this, next, condition)) return 0
        return if (condition.perform(this) == null) 1 else 2
    }

    public open fun remove(): Boolean = tryRemove() == null

    /**
     * Returns null only when this call did the marking. It returns the wrapped successor if the
     * node was already removed, and the node itself when it is self-linked. The RemovedRef is
     * cached on the successor, so other removals pointing at that successor can reuse it.
     */
    public fun tryRemove(): LockFreeNode? {
        while (true) {
            val node = _next
            if (node !is Descriptor) {
                if (node is RemovedRef) return node.ref
                if (node === this) return this
                val nextNode = node as LockFreeNode
                var removed = nextNode._removedRef as RemovedRef?
                if (removed == null)
                    removed = RemovedRef(nextNode).also { removedRefUpdater.lazySet(nextNode, it) }
                if (nextUpdater.compareAndSet(this, node, removed)) {
                    nextNode.findLivePrev(null)
                    return null
                }
            } else
                node.perform(this)
        }
    }

    /**
     * Follows the chain of RemovedRef successors to the first node that is not marked, then lets
     * findLivePrev unlink the marked nodes behind it.
     */
    public fun forceRemove() {
        var currentNode = this
        while (true) {
            val node = currentNode._next
            if (node !is Descriptor) {
                val removed = node as? RemovedRef ?: break
                currentNode = removed.ref
            } else
                node.perform(currentNode)
        }
        currentNode.findLivePrev(null)
    }

    // Points next._prev at this node while this node still links to next.
    private fun fixPrev(next: LockFreeNode) {
        while (true) {
            val oldPrev = next._prev as LockFreeNode
            while (true) {
                val current = _next
                if (current is Descriptor) {
                    current.perform(this)
                } else {
                    if (current !== next) return
                    // A failed swap means next._prev changed, so the outer loop rereads it. After
                    // a successful swap, a removal of this node that raced with it is repaired
                    // from next's side.
                    if (prevUpdater.compareAndSet(next, oldPrev, this)) {
                        if (isRemoved) next.findLivePrev(null)
                        return
                    }
                    break
                }
            }
        }
    }

    /**
     * Walks forward from the _prev hint to the node whose _next is this, and returns it as the
     * live predecessor. It returns null if this node is itself removed.
     */
    public fun findLivePrev(head: Descriptor?): LockFreeNode? {
        outer@ while (true) {
            val prev = _prev as LockFreeNode
            var currentNode = prev
            while (true) {
                var node: LockFreeNode? = null
                while (true) {
                    val next = currentNode._next
                    if (next !== this) {
                        when {
                            isRemoved -> return null
                            next == null -> return currentNode
                            next is Descriptor -> {
                                next.perform(currentNode)
                                continue@outer
                            }

                            // A marked node found after a live one is unlinked by swinging the
                            // live node's _next to the wrapped successor. If no live node has been
                            // seen yet, the walk steps back along _prev instead.
                            next is RemovedRef -> {
                                if (node != null) {
                                    if (nextUpdater.compareAndSet(node, currentNode, next.ref)) {
                                        currentNode = node
                                        break
                                    }
                                    continue@outer
                                } else
                                    currentNode = currentNode._prev as LockFreeNode
                            }

                            else -> {
                                node = currentNode
                                currentNode = next as LockFreeNode
                            }
                        }
                    } else {
                        if (prev === currentNode) return currentNode
                        // The _prev hint is replaced only if it is unchanged since the walk began;
                        // losing that race restarts the walk from the new hint.
                        if (prevUpdater.compareAndSet(this, prev, currentNode)) return currentNode
                        continue@outer
                    }
                }
            }
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(this.javaClass.simpleName)
        sb.append('@')
        sb.append(Integer.toHexString(System.identityHashCode(this)))
        return sb.toString()
    }

    /**
     * Descriptor used by addConditionally. Without failure, it replaces itself in the affected
     * node's _next with the node given at construction and repairs that node's link to successor.
     * With a failure, it puts successor back. successor must be set first, as addConditionally
     * does.
     */
    public abstract class RemoveOp(private val predecessor: LockFreeNode?) : AtomicOp<Any>() {
        @JvmField
        public var successor: LockFreeNode? = null

        override fun complete(affected: Any, failure: Any?) {
            val affectedNode = affected as LockFreeNode
            val target = if (failure == null) predecessor else successor
            if (target != null && nextUpdater.compareAndSet(
                    affectedNode,
                    this,
                    target
                ) && failure == null
            ) fixPrevOf(predecessor!!, successor!!)
        }
    }

    public companion object {
        @JvmField
        public val nextUpdater: AtomicReferenceFieldUpdater<LockFreeNode, Any> = AtomicReferenceFieldUpdater.newUpdater(LockFreeNode::class.java, Any::class.java, "_next")

        private val prevUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeNode::class.java, Any::class.java, "_prev")

        private val removedRefUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeNode::class.java, Any::class.java, "_removedRef")

        @JvmStatic
        public fun prevNotRemoved(start: LockFreeNode): LockFreeNode {
            var node = start
            while (node.isRemoved) node = node._prev as LockFreeNode
            return node
        }

        @JvmStatic
        private fun fixPrevOf(node: LockFreeNode, next: LockFreeNode) {
            node.fixPrev(next)
        }
    }
}
