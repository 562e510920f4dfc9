/*
 * A function type with one argument that returns R through invoke.
 */
package ei

interface l_2<P1, R> : Function<R> {
    abstract operator fun invoke(p1: P1): R
}
