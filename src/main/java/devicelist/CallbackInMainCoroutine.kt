package devicelist

import callbacks.ResponseHandler

class CallbackInMainCoroutine(
    private val responseHandler: ResponseHandler<Any?>,
    private val code: Int,
    private val data: Any?,
    private val message: String?,
) {
    operator fun invoke() {
        // Forwards code and data unchanged (data may be null); a null message goes on as empty.
        responseHandler.onResponse(code, data, message.orEmpty())
    }
}
