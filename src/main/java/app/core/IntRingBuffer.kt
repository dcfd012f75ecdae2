/*
 * A growable first-in-first-out queue of ints kept in a power-of-two array whose indices wrap by
 * masking. push writes at tail and advances it. When tail meets head, the array is doubled and
 * unrolled so the oldest element sits at index 0. pop reads at head and throws when the queue is
 * empty. Because of this, head == tail only ever means empty.
 */
package app.core

/**
 * Ring buffer int-specialized
 */
class IntRingBuffer
private constructor(initialCapacity: Int) {
    /**
     * Index of the oldest element
     */
    @JvmField
    var head: Int /* index */ = 0
    /**
     * Index where the next element is written
     */
    @JvmField
    var tail: Int /* index */ = 0

    private var buffer: IntArray
    private var mask: Int // buffer.size - 1

    constructor() : this(8)

    init {
        require(initialCapacity > 0) { "capacity must be >= 1" }
        require(initialCapacity <= 1 shl 30) { "capacity must be <= 2^30" }

        // round up to the next power of two
        val actualCapacity =
            if (Integer.bitCount(initialCapacity) != 1) {
                // Rounds a non-power-of-two size up to the next power of two. For example, 5 gives
                // highestOneBit(4) shl 1 = 8, which lets `and mask` stand in for modulo.
                Integer.highestOneBit(initialCapacity - 1) shl 1
            } else {
                initialCapacity
            }

        mask = actualCapacity - 1
        buffer = IntArray(actualCapacity)
    }

    fun push(value: Int) {
        buffer[tail] = value

        tail = (tail + 1) and mask

        // The array is now completely full. It is grown right away, so a full state never survives
        // a push.
        if (tail == head) {
            val oldCapacity = buffer.size

            val newCapacity = oldCapacity shl 1
            if (newCapacity < 0) {
                throw RuntimeException("Max array capacity exceeded")
            }
            val newMask = newCapacity - 1
            val newBuffer = IntArray(newCapacity)

            // Copies the older run from head to the end first, then the wrapped run from 0 before
            // head, which restores queue order starting at index 0.
            System.arraycopy(buffer, head, newBuffer, 0, oldCapacity - head)
            System.arraycopy(buffer, 0, newBuffer, oldCapacity - head, head)
            buffer = newBuffer

            head = 0
            tail = oldCapacity
            mask = newMask
        }
    }

    fun pop(): Int =
        if (head == tail) {
            throw ArrayIndexOutOfBoundsException()
        } else {
            val result = buffer[head]
            head = (head + 1) and mask
            result
        }
}
