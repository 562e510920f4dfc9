/*
 * Loading callback whose finish with an error code is optional and does nothing by default.
 */
package app.device.callback

interface StatusListener {
    fun onLoading()
    fun onFinish(errorCode: Int) {}
}
