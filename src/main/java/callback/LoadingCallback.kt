/*
 * Listener told when a load starts and when it finishes with an Int result.
 */
package callback

interface LoadingCallback {
    fun onLoading()
    fun onFinish(result: Int)
}
