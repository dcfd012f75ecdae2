/*
 * Fixed-capacity stacks of reusable instances. Release pushes an instance, and acquire pops the
 * most recently released one or returns null when the pool is empty. The synchronized variant
 * wraps both calls in a private lock.
 */
package app.core

class ObjectPools {
    interface Pool<T : Any> {
        fun acquire():T?
        fun release(instance:T):Boolean
    }

    open class SimplePool<T : Any>(maxPoolSize:Int):Pool<T> {
        init {
            require(maxPoolSize > 0) { "The max pool size must be > 0" }
        }

        /**
         * Slots 0 until size hold pooled instances, and slots from size upward are null.
         */
        private val pool:Array<Any?> = arrayOfNulls<Any?>(maxPoolSize)
        private var size:Int = 0

        override fun acquire():T? {
            return if (this.size > 0) {
                this.size--
                val instance = pool[this.size] as T
                // Clearing the slot drops the pool's reference to the instance it hands out.
                pool[this.size] = null
                instance
            } else {
                null
            }
        }

        /**
         * Scans the stored entries by identity and throws IllegalStateException on a duplicate;
         * when the pool is full it returns false and does not store the instance.
         */
        override fun release(instance: T): Boolean {
            var i = 0

            while(i < this.size) {
                check(this.pool[i] !== instance){"Already in the pool!"}
                ++i
            }

            if (this.size < this.pool.size) {
                this.pool[size] = instance
                ++this.size
                return true
            } else {
                return false
            }
        }
    }

    class SynchronizedPool<T : Any>(maxPoolSize:Int): SimplePool<T>(maxPoolSize) {
        private val lock = Any()

        override fun acquire():T? {
            synchronized(this.lock) { return super.acquire() }
        }

        override fun release(instance: T):Boolean {
            synchronized(this.lock) { return super.release(instance)}
        }
    }
}
