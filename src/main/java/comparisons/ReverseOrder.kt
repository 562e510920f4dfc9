/*
 * Descending comparator that swaps its arguments; reversed() returns NaturalOrder.
 */
package comparisons

object ReverseOrder : Comparator<Comparable<Any>> {
override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
