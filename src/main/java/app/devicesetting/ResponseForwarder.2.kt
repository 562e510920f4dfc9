/*
 * Adapts a plain lambda to DevCallback. Loading events are ignored, and every response is passed
 * to the lambda.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

class ResponseForwarder(private val callback: (DevResponse) -> Unit) :
    DevCallback {

    override fun onLoading() {
    }

    override fun onResponse(response: DevResponse) {
        callback(response)
    }

}
