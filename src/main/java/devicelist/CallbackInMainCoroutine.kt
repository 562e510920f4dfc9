package devicelist

import callbacks.ResponseHandler

class CallbackInMainCoroutine(
    private val responseHandler: ResponseHandler<Any>,
    private val code: Int,
    private val data: Any?,
    private val message: String?,
) {
    operator fun invoke() {
        // Forwards code, data and message unchanged; data and message may be null.
        responseHandler.onResponse(code, data, message)
    }
}
