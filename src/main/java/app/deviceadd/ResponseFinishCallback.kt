/*
 * Reports a DevResponse to a FinishCallback. On error 0 it passes the data, and on any other code
 * it passes an empty string.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse

class ResponseFinishCallback(private val callback: FinishCallback)
    : ((DevResponse) -> Unit) {
    override fun invoke(response: DevResponse) {
        if (response.error == 0) {
            callback.onFinish(response.error, response.data)
        } else {
            callback.onFinish(response.error, "")
        }
    }
}
