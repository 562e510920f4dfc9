/*
 * Wraps an integer fixed at construction and exposes it read-only.
 */
package device3

class NumericCode(private val value: Int) {
    fun getValue(): Int {
        return value
    }
}
