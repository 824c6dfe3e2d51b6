/*
 * Supplies a value read through ja_2.n and provides two collection-to-array copies that cope with
 * iterators yielding more or fewer items than size reports. Both walk the iterator and grow the
 * array by about half when it fills while items remain. When the iterator ends early they trim the
 * array or null-terminate it. The second copy reuses the caller's array when it is large enough,
 * in the manner of Collection.toArray(T[]).
 */
package app.coroutines

import com.google.android.gms.internal.measurement.ja_2
import app.coroutines.s2_2
import java.util.Arrays
import u7.ValueSource

class TokenStore : s2_2, ValueSource {
    override fun zza(): Any? {
        return ja_2.n.zza().B()
    }

    companion object {
        @JvmField
        val instance = TokenStore()
        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOf()
        @JvmField
        var cachedInstance: TokenStore? = null

        // Copies the collection into a new array, growing it if the collection yields more items than its size
        @JvmStatic
        fun toArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    // Starts at the reported size; the loop below adjusts if the iterator
                    // disagrees.
                    var result = arrayOfNulls<Any?>(size)
                    var i = 0
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Grows by roughly 1.5x, so next = 4 gives (4*3+1) ushr 1 = 6; ushr
                            // reads an overflowed product as unsigned, so the halved value stays
                            // non-negative.
                            var newSize = (next * 3 + 1) ushr 1
                            // If growth cannot exceed next, falls back to a near-maximum array
                            // length, and throws OutOfMemoryError when even that is not larger.
                            if (newSize <= next) {
                                newSize = 2147483645
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }
                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // The iterator ran out before the array filled, so the copy is trimmed
                            // to the count actually copied.
                            return Arrays.copyOf(result, next)
                        }
                        i = next
                    }
                }
            }
            // Reached for size 0 and also when size was non-zero but the iterator was empty.
            return EMPTY_ARRAY
        }

        // Copies the collection into the given array when it fits, otherwise into a new array of the same component type
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            var i = 0
            // An empty collection writes a null terminator at index 0 when the caller's array has
            // room.
            if (size == 0) {
                if (array.size > 0) {
                    array[0] = null
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    // Reuses the caller's array if it fits; otherwise reflection allocates one
                    // with the same runtime component type, so the result still matches the
                    // caller's array type.
                    var result: Array<Any?> = if (size <= array.size) {
                        array
                    } else {
                        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                    }
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            var newSize = (next * 3 + 1) ushr 1
                            if (newSize <= next) {
                                newSize = 2147483645
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }
                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // Into the caller's array, the slot after the last element is nulled
                            // to mark the end: size-5 array, 3 items, sets index 3 to null. A
                            // fresh array is trimmed instead.
                            if (result === array) {
                                array[next] = null
                                return array
                            }
                            return Arrays.copyOf(result, next)
                        }
                        i = next
                    }
                }
                // Non-zero size with an empty iterator is treated like an empty collection.
                if (array.size > 0) {
                    array[0] = null
                }
            }
            return array
        }
    }
}
