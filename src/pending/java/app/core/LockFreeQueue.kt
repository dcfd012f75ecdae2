/*
 * Implements one fixed-size ring segment of a lock-free queue. The head index, tail index, frozen
 * bit and closed bit are packed into _state, so each change is a single compare-and-set. Producers
 * advance the tail and then write the slot; consumers advance the head and then clear it. A frozen
 * segment is abandoned, and allocateNext copies its contents into a successor of twice the
 * capacity, linked through _next.
 */
package app.core

import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public class LockFreeQueue<E : Any>(
    private val capacity: Int,
    private val singleConsumer: Boolean
) {

    private val mask: Int = capacity - 1

    @Volatile
    private var _next: Any? = null

    private var slots: AtomicReferenceArray<Any?> = AtomicReferenceArray(capacity)

    @JvmField
    @Volatile
    public var _state: Long = 0L

    /**
     * The capacity must be a power of two, so that and-ing with mask wraps an index onto a slot.
     */
    init {
        check(mask <= 1073741823)
        check(capacity and mask == 0)
    }

    public class IndexMarker(@JvmField val index: Int)

    // Returns 0 when added, 1 when the queue is full or frozen, 2 when it is closed.
    fun add(element: E): Int {
        while (true) {
            val state = _state
            if (state and 3458764513820540928L != 0L) return resultFor(state)
            val index = (1073741823L and state).toInt()
            val tail = ((1152921503533105152L and state) shr 30).toInt()
            val mask = this.mask
            // Keeps at most capacity minus 2 elements. With capacity 8 and head 0, add fails once
            // tail reaches 6.
            if ((tail + 2) and mask == index and mask) return 1
            // With several consumers, the slot may still hold an element whose head was advanced
            // but not yet cleared. Segments of at least 1024 slots that are at most half full
            // retry; otherwise add reports full.
            if (!singleConsumer && slots.get(tail and mask) != null) {
                if (capacity >= 1024 && ((tail - index) and 1073741823) <= (capacity shr 1)) continue
                return 1
            }
            val newTail = (tail + 1) and 1073741823
            if (stateUpdater.compareAndSet(
                    this,
                    state,
                    withoutBits(state, 1152921503533105152L) or (newTail.toLong() shl 30)
                )
            ) {
                // The slot is written after the tail moves. If a freeze happened in between, each
                // later segment may hold an IndexMarker for this index, and tryReplace swaps it
                // for the element. The chain stops at an unfrozen segment or where no marker
                // matches.
                slots.set(tail and mask, element)
                var queue: LockFreeQueue<E> = this
                while (queue._state and 1152921504606846976L != 0L) {
                    queue = queue.allocateNext(queue.freeze()).tryReplace(tail, element) ?: break
                }
                return 0
            }
        }
    }

    private fun tryReplace(index: Int, element: E): LockFreeQueue<E>? {
        val state = slots.get(mask and index)
        if (state is IndexMarker && state.index == index) {
            slots.set(index and mask, element)
            return this
        }
        return null
    }

    /**
     * Returns null when the queue is empty or the head slot is still unwritten. It returns
     * removeFrozen when the caller must move to the next segment.
     */
    public fun poll(): Any? {
        while (true) {
            val state = _state
            if (state and 1152921504606846976L != 0L) return removeFrozen
            val index = (state and 1073741823L).toInt()
            val mask = this.mask
            val slotIndex = mask and index
            if (((state and 1152921503533105152L) shr 30).toInt() and mask == slotIndex) return null
            val element = slots.get(slotIndex)
            if (element == null) {
                if (singleConsumer) return null
                continue
            }
            if (element is IndexMarker) return null
            val nextIndex = (index + 1) and 1073741823
            if (stateUpdater.compareAndSet(this, state, nextIndex.toLong() or withoutBits(state, 1073741823L))) {
                slots.set(this.mask and index, null)
                return element
            }
            // With one consumer, only poll moves the head, so a failed swap came from a tail move
            // or a freeze. The element already belongs to this consumer, and finishRemoval
            // advances the head through any frozen successors.
            if (singleConsumer) {
                var queue: LockFreeQueue<E> = this
                while (true) {
                    queue = queue.finishRemoval(index, nextIndex) ?: break
                }
                return element
            }
        }
    }

    private fun finishRemoval(
        index: Int,
        nextIndex: Int
    ): LockFreeQueue<E>? {
        var state: Long
        var head: Int
        do {
            state = _state
            head = (1073741823L and state).toInt()
            if (Assertions.enabled() && head != index) throw AssertionError()
            if (state and 1152921504606846976L != 0L) return allocateNext(freeze())
        } while (!stateUpdater.compareAndSet(this, state, nextIndex.toLong() or withoutBits(state, 1073741823L)))
        slots.set(mask and head, null)
        return null
    }

    /**
     * Builds a successor that keeps the same logical indices. With capacity 4, head 3 and tail 5,
     * indices 3 and 4 move from old slots 3 and 0 to new slots 3 and 4. Unwritten slots become
     * IndexMarkers for late producers to fill. The loop returns whichever segment won the swap
     * into _next.
     */
    public fun allocateNext(state: Long): LockFreeQueue<E> {
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val next = _next as LockFreeQueue<E>?
            if (next != null) return next
            val newQueue = LockFreeQueue<E>(capacity shl 1, singleConsumer)
            var index = (1073741823L and state).toInt()
            val tail = ((1152921503533105152L and state) shr 30).toInt()
            while (true) {
                val mask = this.mask
                val slotIndex = index and mask
                if (slotIndex == mask and tail) break
                var itemState = slots.get(slotIndex)
                if (itemState == null)
                    itemState = IndexMarker(index)
                newQueue.slots.set(newQueue.mask and index, itemState)
                index++
            }
            newQueue._state = withoutBits(state, 1152921504606846976L)
            nextUpdater.compareAndSet(this, null, newQueue)
        }
    }

    /**
     * Returns true when the segment is or becomes closed, and false when it is frozen, so a frozen
     * segment is never closed.
     */
    public fun close(): Boolean {
        var state: Long
        do {
            state = _state
            if (state and 2305843009213693952L != 0L) return true
            if (state and 1152921504606846976L != 0L) return false
        } while (!stateUpdater.compareAndSet(this, state, state or 2305843009213693952L))
        return true
    }

    /**
     * Sets the frozen bit at most once and returns the state with that bit set; allocateNext
     * copies from that state.
     */
    fun freeze(): Long {
        var state: Long
        do {
            state = _state
            if (state and 1152921504606846976L != 0L) return state
        } while (!stateUpdater.compareAndSet(
                this,
                state,
                1152921504606846976L or state
            )
        )
        return 1152921504606846976L or state
    }

    companion object {
        @JvmField
        val removeFrozen: Symbol = Symbol("REMOVE_FROZEN")

        private val nextUpdater = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeQueue::class.java, Any::class.java, "_next"
        )

        private val stateUpdater =
            AtomicLongFieldUpdater.newUpdater(LockFreeQueue::class.java, "_state")

        fun withoutBits(state: Long, bits: Long): Long {
            return state and bits.inv()
        }

        fun resultFor(state: Long): Int {
            if (state and 2305843009213693952L != 0L) return 2
            return 1
        }
    }
}
