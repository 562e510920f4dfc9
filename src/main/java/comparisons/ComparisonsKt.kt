/*
 * Provides null-tolerant comparison helpers: compareValues orders nulls first, and compareValuesBy
 * applies selectors in order until one differs.
 */
package comparisons

@Suppress("UNCHECKED_CAST")
fun <T: Comparable<*>> compareValues(a: T?, b: T?): Int = when {
    a === b -> 0
    a == null -> -1
    b == null -> 1
    else -> (a as Comparable<Any>).compareTo(b)
}

/**
 * Empty selectors throw IllegalArgumentException; for example, with selectors (age, name), equal
 * ages fall through to comparing names.
 */
fun <T> compareValuesBy(a: T, b: T, vararg selectors: (T) -> Comparable<*>?): Int 
        = if (selectors.size > 0) compareBySelectors(a, b, selectors) else throw IllegalArgumentException("Failed requirement.".toString())

fun <T> compareBySelectors(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    for (fn in selectors) {
        val v1 = fn(a)
        val v2 = fn(b)
        val diff = compareValues(v1, v2)
        if (diff != 0) return diff
    }
    return 0
}

@Suppress("UNCHECKED_CAST")
fun <T: Comparable<T>> reverseOrder(): Comparator<T> {
return ReverseOrder as Comparator<T>
}
