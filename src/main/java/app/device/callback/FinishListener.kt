/*
 * Callback contract with a loading signal and a finish carrying an error code and message.
 */
package app.device.callback

/**
 * @see TaskListener
 */
interface FinishListener {

    fun onLoading()

    fun onFinish(errorCode: Int, errorMsg: String)

}
