/*
 * Wraps an IntArray in an IntArrayIterator that yields unboxed ints in index order.
 */
package app.kotlin.internal

internal fun intIteratorOf(array: IntArray): IntIterator =
    IntArrayIterator(array)
