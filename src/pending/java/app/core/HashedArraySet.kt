/*
 * A MutableSet stored as two parallel arrays, one of element hashes and one of elements, kept
 * packed in slots 0 until count. Add, remove and contains all rely on SetHashLookup.lookup. It
 * returns a non-negative slot when the element is present, or the complement of the slot where it
 * belongs. add inserts at that slot by shifting the later entries right. removeAt shifts them left
 * and may shrink the storage. Each mutation rechecks count and throws
 * ConcurrentModificationException if it changed while the arrays were being rebuilt.
 */
package app.core

import java.util.ConcurrentModificationException

class HashedArraySet<E>(capacity: Int = 0) : MutableSet<E> {
    /**
     * Only slots below count hold live elements. Slots past count are spare capacity.
     */
    var array: Array<Any?> = EmptyArrays.objectArray // elements
        internal set
    internal var hashes: IntArray = EmptyArrays.intArray
    internal var count = 0

    init {
        if (capacity > 0) {
            hashes = IntArray(capacity)
            array = Array(capacity) { null }
        }
    }

    fun toArray(): Array<Any?> = array.copyOfRange(0, count)

    @Suppress("UNCHECKED_CAST")
    fun <T> toArray(destination: Array<T>): Array<T> {
        // Follows the Collection.toArray convention. A destination that is too small is replaced
        // by a new array of the same component type. A larger one gets a null written just after
        // the last copied element.
        val result = if (destination.size < count) {
            java.lang.reflect.Array.newInstance(destination.javaClass.componentType, count) as Array<T>
        } else {
            if (destination.size > count) {
                (destination as Array<Any?>)[count] = null
            }
            destination
        }
        System.arraycopy(array, 0, result, 0, count)
        return result
    }

    override fun iterator(): MutableIterator<E> = ElementIterator()

    /**
     * `or` rather than `||` is used, so remove is called for every element. The result is true if
     * any call removed something.
     */
    override fun removeAll(elements: Collection<E>) = elements.fold(false) { acc, value ->
        acc or remove(value)
    }
    
    override fun clear() {
        if (count != 0) {
            // Drops both arrays back to the shared empty arrays, so the capacity is released
            // rather than zeroed.
            hashes = EmptyArrays.intArray
            array = EmptyArrays.objectArray
            count = 0
        }

        if (count != 0) throw ConcurrentModificationException()
    }
    
    override fun add(element: E): Boolean {
        val inCount = count
        val index: Int

        val hash: Int
        if (element == null) {
            hash = 0
            index = SetHashLookup.lookup(this, null, hash)
        } else {
            hash = element.hashCode()
            index = SetHashLookup.lookup(this, element, hash)
        }

        // The element is already present, so the set is left unchanged.
        if (index >= 0) return false

        // Decodes the insertion slot from the negative lookup result. For example, -3 inv() is 2.
        val newIndex = index.inv()

        if (inCount >= hashes.size) {
            // grow to 4, then 8, then by half of the current size
            val n = when {
                inCount >= 8 -> inCount + (inCount shr 1)
                inCount >= 4 -> 8
                else -> 4
            }

            val ohashes = hashes
            val oarray = array

            hashes = IntArray(n)
            array = Array(n) { null }

            if (inCount != count) {
                throw ConcurrentModificationException()
            }

            if (hashes.isNotEmpty()) {
                ohashes.copyInto(hashes, 0, 0, ohashes.size)
                oarray.copyInto(array, 0, 0, oarray.size)
            }
        }

        // Opens the target slot by moving entries newIndex until inCount one place right.
        if (newIndex < inCount) {
            hashes.copyInto(hashes, newIndex + 1, newIndex, inCount)
            array.copyInto(array, newIndex + 1, newIndex, inCount)
        }

        if (inCount != count || newIndex >= hashes.size) {
            throw ConcurrentModificationException()
        }

        hashes[newIndex] = hash
        array[newIndex] = element
        count = inCount + 1

        return true
    }

    override fun remove(element: E): Boolean {
        val index = if (element == null) {
            SetHashLookup.lookup(this, null, 0)
        } else {
            SetHashLookup.lookup(this, element, element.hashCode())
        }

        val appears = index >= 0

        if (appears) {
            removeAt(index)
            return true
        }

        return false
    }

    /**
     * Removes the entry at index and returns it. Removing the last remaining entry calls clear,
     * which frees the storage.
     */
    fun removeAt(index: Int): E {
        val oldSize = count
        val result = array[index]

        if (oldSize <= 1) {
            clear()
        } else {
            val nsize = count - 1
            // shrink the storage when less than a third of it is used
            if (hashes.size > 8 && count < hashes.size / 3) {
                val n = when {
                    count > 8 -> count + (count shr 1)
                    else -> 8
                }
                val ohashes = hashes
                hashes = IntArray(n)
                val oarray = array
                array = Array(n) { null }

                if (index > 0) {
                    ohashes.copyInto(hashes, 0, 0, index)
                    oarray.copyInto(array, 0, 0, index)
                }
                if (index < nsize) {
                    ohashes.copyInto(hashes, index, index + 1, count)
                    oarray.copyInto(array, index, index + 1, count)
                }
            } else {
                if (index < nsize) {
                    hashes.copyInto(hashes, index, index + 1, count)
                    array.copyInto(array, index, index + 1, count)
                }
                // Nulls the vacated last slot so the array no longer references the removed
                // element.
                array[nsize] = null
            }

            if (oldSize != count) throw ConcurrentModificationException()

            count = nsize
        }

        return result as E
    }
    
    /**
     * Two sets are equal when they have the same size and every element here is contained in the
     * other. Exceptions thrown by the other set's contains count as not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is Set<*> && size == other.size) {
            try {
                for (i in 0 until count) {
                    val mine = array[i]

                    if (!other.contains(mine)) {
                        return false
                    }
                }
            } catch (ignored: NullPointerException) {
                return false
            } catch (ignored: ClassCastException) {
                return false
            }
        } else {
            return false
        }

        return true
    }
     
    /**
     * The hash is the sum of the stored element hashes, with null counting as 0, as the Set
     * contract requires.
     */
    override fun hashCode(): Int {
        var result = 0
        for (i in 0 until count) {
            result += hashes[i]
        }
        return result
    }

    /**
     * Reserves about 14 characters per element. The set containing itself is printed as "(this
     * Set)" so that printing does not recurse.
     */
    override fun toString() =
        if (isEmpty()) "{}" else StringBuilder(count * 14)
            .append('{')
            .also { builder ->
                for (i in 0 until count) {
                    if (i > 0) {
                        builder.append(", ")
                    }
                    val e = array[i]

                    if (e !== this) {
                        builder.append(e)
                    } else {
                        builder.append("(this Set)")
                    }
                }
            }
            .append('}')
            .toString()

    override fun containsAll(elements: Collection<E>) = elements.all { contains(it) }

    /**
     * Pre-sizes the storage to count + elements.size, so the add calls that follow usually need no
     * growth. Duplicates just leave spare capacity.
     */
    override fun addAll(elements: Collection<E>): Boolean {
        var result = false
        val size = elements.size + count
        val ssize = count
        if (hashes.size < size) {
            val ohashes = hashes
            val oarray = array
            hashes = IntArray(size)
            array = Array(size) { null }
            if (count > 0) {
                ohashes.copyInto(this.hashes, 0, 0, count)
                oarray.copyInto(this.array, 0, 0, count)
            }
        }
        if (count != ssize) throw ConcurrentModificationException()
        for (element in elements) {
            result = result or add(element)
        }
        return result
    }
    
    override fun retainAll(elements: Collection<E>): Boolean {
        var result = false
        // Walks backwards so that the left shift done by removeAt never moves an element that has
        // not been checked yet.
        for (i in count - 1 downTo 0) {
            if (!elements.contains(array[i] as E)) {
                removeAt(i)
                result = true
            }
        }
        return result
    }
    
    override val size: Int get() = count
    
    override fun isEmpty(): Boolean = count <= 0
    
    override fun contains(element: E): Boolean {
        val index = if (element == null) {
            SetHashLookup.lookup(this, null, 0)
        } else {
            SetHashLookup.lookup(this, element, element.hashCode())
        }
        return index >= 0
    }

    /**
     * The iterator is given count when it is created. Removal through it goes to the outer
     * removeAt, so the packing rules are kept.
     */
    private inner class ElementIterator : SetIteratorBase<E>(count) {
        override fun valueAt(index: Int): E = array[index] as E

        override fun removeAt(index: Int) {
            this@HashedArraySet.removeAt(index)
        }
    }
}
