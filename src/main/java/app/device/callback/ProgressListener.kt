/*
 * Callback for loading, current-of-total progress, success, or failure with an error code.
 */
package app.device.callback

interface ProgressListener {
    fun onLoading()
    fun onProgress(current: Int, total: Int)
    fun onSuccess()
    fun onError(errorCode: Int)
}
