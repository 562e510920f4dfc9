/*
 * Open base class holding one read-only name.
 */
package feature

open class NamedValue(
    val name: String
)
