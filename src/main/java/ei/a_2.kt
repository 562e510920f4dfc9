/*
 * A function type with no arguments that returns R through invoke.
 */
package ei

interface a_2<R> : Function<R> {
    abstract operator fun invoke(): R
}
