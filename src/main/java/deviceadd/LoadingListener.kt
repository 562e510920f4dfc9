/*
 * Single-method listener with the same onLoading shape as LoadCallback.
 */
package deviceadd

interface LoadingListener {
    fun onLoading()
}
