package app.obrazo

/**
 * Every exception is reported as -1, and its details are dropped.
 */
class CollectionListFailureHandler(private val callback: (Int) -> Unit): ((Throwable) -> Unit) {
    override fun invoke(p1: Throwable) {
        callback(-1)
    }
}
