/*
 * Single-method listener told that an operation ended, with its integer error code.
 */
package app.devicesetting

interface FinishCallback {
    fun onFinish(errorCode: Int)
}
