/*
 * Wraps any array in the internal ArrayIterator, reading its elements in index order.
 */
package app.kotlin.internal

internal fun <T> iteratorOf(array: Array<out T>): Iterator<T> =
    ArrayIterator(array)
