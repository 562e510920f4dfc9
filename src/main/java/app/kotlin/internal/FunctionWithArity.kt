/*
 * A Function that also exposes its arity as an integer property.
 */
package app.kotlin.internal

internal interface FunctionWithArity<out R> : Function<R>{
    val arity: Int
}
