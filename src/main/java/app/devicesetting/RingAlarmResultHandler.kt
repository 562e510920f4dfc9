/*
 * Passes a cloud reply to the handler. Code 0 becomes success with an empty message, and any other
 * code carries its looked-up error text.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class RingAlarmResultHandler(
    private val handler: ResponseHandler<Unit>
) : (Pair<Int, String>) -> Unit {

    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            handler.onResponse(0, Unit, "")
        } else {
            handler.onResponse(it.first, Unit, TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
