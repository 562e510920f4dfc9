package app.kotlin.internal

import java.util.NoSuchElementException

internal class IntArrayIterator(private val array: IntArray) : IntIterator() {
    /** Index of the next element to be returned by the iterator. */
    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun nextInt(): Int {
        try {
            return array[index++]

        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so a failed call leaves the index at size and hasNext stays
            // false.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
