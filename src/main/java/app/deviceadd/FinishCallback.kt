/*
 * Reports an int error code with a nullable cloud device ID, plus a loading signal.
 */
package app.deviceadd

interface FinishCallback {
    fun onFinish(errorCode: Int, cloudDeviceID: String?)
    fun onLoading()
}
