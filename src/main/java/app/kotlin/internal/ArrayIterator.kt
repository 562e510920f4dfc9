package app.kotlin.internal

import java.util.NoSuchElementException

internal class ArrayIterator<out T>(private val array: Array<out T>) : Iterator<T> {
    /** Index of the next element to be returned by the iterator. */
    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // Step the index back so that repeated calls past the end keep failing the same way.
            index--
            throw NoSuchElementException(e.message)
        }
    }

}
