/*
 * Callback that reports completion with an integer error code.
 */
package app.deviceadd

interface FinishListener {
    fun onFinish(error: Int)
}
