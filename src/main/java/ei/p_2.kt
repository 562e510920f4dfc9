/*
 * A function type with two arguments that returns R through invoke.
 */
package ei

interface p_2<P1, P2, R> : Function<R> {
    abstract operator fun invoke(p1: P1, p2: P2): R
}
