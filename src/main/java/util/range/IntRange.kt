/*
 * Inclusive integer range with step 1 that treats every empty range as equal.
 */
package util.range

class IntRange(first: Int, last: Int) : IntProgression(first, last, 1) {
    fun contains(value: Int): Boolean = first <= value && value <= last

    override fun isEmpty(): Boolean = first > last

    /**
     * Any two empty ranges compare equal, so IntRange(5, 2) equals EMPTY. hashCode returns -1 for
     * both so that it agrees with equals.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty()
                || first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    val start: Int get() = first

    val endInclusive: Int get() = last

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
