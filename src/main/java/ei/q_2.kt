/*
 * A function type with three arguments that is called through g, not invoke.
 */
package ei

interface q_2<P1, P2, P3, R> : Function<R> {
    abstract fun g(p1: P1, p2: P2, p3: P3): R
}
