/*
 * A fixed-capacity stack of arbitrary objects that implements Pools.Pool. acquire pops the most
 * recently released instance, and release pushes one if there is room. Capacity is set once and
 * must be positive.
 */
package app.pool

import androidx.core.util.Pools

open class ObjectPool(maxSize: Int) : Pools.Pool<Any> {
    private val pool: Array<Any?>

    private var size = 0

    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls(maxSize)
    }

    /**
     * Compares by identity over the occupied slots only, so each release costs O(size), and equal
     * but distinct objects may both be pooled.
     */
    private operator fun contains(element: Any?): Boolean {
        for (i in 0 until size) {
            if (pool[i] === element) {
                return true
            }
        }

        return false
    }

    override fun acquire(): Any? =
        if (size > 0) {
            val instance = pool[size - 1]
            // Clearing the slot drops the pool's reference to the object it hands out.
            pool[size - 1] = null
            size--
            instance
        } else {
            null
        }

    override fun release(instance: Any): Boolean {
        if (instance in this) {
            throw IllegalStateException("Already in the pool!")
        }
        // When the pool is full, the instance is refused with false and left to the caller.
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        return false
    }
}
