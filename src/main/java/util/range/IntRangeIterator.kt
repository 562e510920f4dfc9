/*
 * Iterates from start toward end by step, including end. The sign of step decides up front whether
 * the sequence is empty.
 */
package util.range

import java.util.NoSuchElementException

import kotlin.collections.IntIterator

class IntRangeIterator(start: Int, private val end: Int, private val step: Int) : IntIterator() {
    private var hasNextValue: Boolean = if (step > 0) start <= end else start >= end
    /**
     * When the sequence is empty, next is set to end, so the first nextInt throws.
     */
    private var next: Int = if (hasNextValue) start else end

    override fun nextInt(): Int {
        val value = next
        // Reaching end clears hasNextValue, so a second call at end throws; for example, 0 to 4 by
        // 2 yields 0, 2 and 4.
        if (value == end) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        } else {
            next += step
        }
        return value
    }

    override fun hasNext(): Boolean = hasNextValue
}
