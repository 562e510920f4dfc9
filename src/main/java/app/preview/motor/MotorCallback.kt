/*
 * Receives the start of a motor request and its integer outcome.
 */
package app.preview.motor

interface MotorCallback {
    fun onLoading()
    fun onFinish(result: Int)
}
