package app.devicesetting

import callbacks.ResponseHandler
import devicesetting.viewmodel.FlowCardFlowData

/**
 * Used as a plain function. It turns any Throwable into a -1 response with an empty list.
 */
class ListFailureHandler(
    private val callback: ResponseHandler<List<FlowCardFlowData>>,
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        // A null message becomes the text "null".
        callback.onResponse(-1, emptyList<FlowCardFlowData>(), t.message.toString())
    }
}
