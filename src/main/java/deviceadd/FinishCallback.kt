/*
 * Listener with one hook for a finishing code and one for loading.
 */
package deviceadd

interface FinishCallback {
    fun onFinish(code: Int)
    fun onLoading()
}
