/*
 * Reports any collection-list failure to the callback as code -1.
 */
package app.obrazo

class CollectionListFailureHandler(private val callback: (Int) -> Unit): ((Throwable) -> Unit) {
    override fun invoke(throwable: Throwable) {
        callback(-1)
    }
}
