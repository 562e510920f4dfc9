/*
 * Callback with only loading and current-of-total progress, without any success or error signal.
 */
package app.device.callback

interface SimpleProgressListener {
    fun onLoading()
    fun onProgress(current: Int, total: Int)
}
