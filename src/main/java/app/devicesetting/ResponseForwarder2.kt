/*
 * Function adapter that forwards both the error code and the data of a DevResponse to a
 * FinishListener, unlike the callbacks that pass only the error.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import app.device.callback.FinishListener

internal class ResponseForwarder2(private val listener: FinishListener) :
    Function1<DevResponse, Unit> {
    override fun invoke(response: DevResponse) {
        listener.onFinish(response.error, response.data)
    }
}
