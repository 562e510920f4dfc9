/*
 * Adapts a device-response callback to an int callback by forwarding only the response's error
 * code; invoke just delegates to handleResponse.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

class DevResponseErrorCallback(
    private val callback: Function1<Int, Unit>
) : Function1<DevResponse, Unit> {
    fun handleResponse(response: DevResponse) {
        callback.invoke(response.error)
    }

    override fun invoke(response: DevResponse) = handleResponse(response)
}
