/*
 * Reports any poster request failure as code -1, an empty URL and false.
 */
package cloudstorage

internal class CloudPosterErrorCallback(
    private val callback: (Int, String, Boolean) -> Unit
): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.invoke(-1, "", false)
    }
}
