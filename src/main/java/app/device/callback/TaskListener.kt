/*
 * Task callback covering loading, progress, success and error code, plus cancellation as its own
 * outcome.
 */
package app.device.callback

/**
 * @see ProgressListener
 * @see FinishListener
 */
interface TaskListener {
    fun onLoading()
    fun onProgress(current: Int, total: Int)
    fun onSuccess()
    fun onError(errorCode: Int)
    fun onCancel()
}
