/*
 * A function type with four arguments that is called through e, not invoke.
 */
package ei

interface r_2<P1, P2, P3, P4, R> : Function<R> {
    abstract fun e(p1: P1, p2: P2, p3: P3, p4: P4): R
}
