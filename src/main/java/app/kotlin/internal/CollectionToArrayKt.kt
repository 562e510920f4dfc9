/*
 * Copies a collection's elements into a new array, or into an array the caller supplies. Both
 * functions trust the iterator over size: they grow the result when more elements arrive and trim
 * it when fewer do.
 */
package app.kotlin.internal

/**
 * One shared zero-length array is returned for every empty collection, so repeated empty copies
 * allocate nothing.
 */
internal val EMPTY_COLLECTION_ARRAY = arrayOfNulls<Any>(0)
internal fun toArrayOfAny(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_COLLECTION_ARRAY

    val iterator = collection.iterator()
    // A non-zero size with an empty iterator is also treated as empty.
    if (!iterator.hasNext()) return EMPTY_COLLECTION_ARRAY

    var result = arrayOfNulls<Any>(size)
    var index = 0

    while (true) {
        result[index++] = iterator.next()
        // The array is full. Another element means the collection yielded more than its reported
        // size. For example, index 10 grows to (31 ushr 1) = 15.
        if (index >= result.size) {
            if (!iterator.hasNext())
                return result
            // Grow by about half; on overflow fall back to the largest allowed size
            var newSize = (index * 3 + 1).ushr(1)
            // Near the Int limit, index * 3 + 1 wraps, so newSize can come out no larger than
            // index. The code then clamps to the fixed maximum, or fails once index has reached
            // it.
            if (newSize <= index) {
                newSize = 2147483645
                if (index >= 2147483645) throw OutOfMemoryError()
            }
            result = result.copyOf(newSize = newSize)
        } else {
            if (!iterator.hasNext())
                // The iterator ended early, so the array is trimmed to the index elements actually
                // written.
                return result.copyOf(newSize = index)
        }
    }
}

internal fun <T> copyIntoArray(collection: Collection<*>, array: Array<T>): Array<T> {
    val size = collection.size
    if (size == 0) {
        @Suppress("UNCHECKED_CAST")
        if (array.isNotEmpty()) array[0] = null as T // terminator in Java
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        @Suppress("UNCHECKED_CAST")
        if (array.isNotEmpty()) array[0] = null as T // terminator in Java
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T>
    var index = 0

    while (true) {
        @Suppress("UNCHECKED_CAST")
        result[index++] = iterator.next() as T
        if (index >= result.size) {
            if (!iterator.hasNext())
                return result
            // Grow by about half; on overflow fall back to the largest allowed size
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                newSize = 2147483645
                if (index >= 2147483645) throw OutOfMemoryError()
            }
            @Suppress("UNCHECKED_CAST")
            result = result.copyOf(newSize = newSize) as Array<T>
        } else {
            if (!iterator.hasNext()) {
                // The caller's array is longer than the elements written. The slot right after the
                // last element gets null, and the rest of the array is left unchanged.
                if (result === array) {
                    @Suppress("UNCHECKED_CAST")
                    result[index] = null as T // null-terminate
                    return result
                }
                @Suppress("UNCHECKED_CAST")
                return result.copyOf(index) as Array<T>
            }
        }
    }
}
