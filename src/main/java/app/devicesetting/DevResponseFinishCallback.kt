/*
 * Lets a StatusListener be passed where a (DevResponse) -> Unit is expected, forwarding only the
 * response's error code and dropping its data.
 */
package app.devicesetting

import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.DevResponse

class DevResponseFinishCallback(
    private val listener: StatusListener
) : ((DevResponse) -> Unit) {

    fun reportResult(response: DevResponse) {
        listener.onFinish(response.error)
    }

    override fun invoke(response: DevResponse) {
        reportResult(response)
    }
}
