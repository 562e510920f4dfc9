package app.account.cloud

import callbacks.ResponseHandler

class CloudLoginErrorHandler(
    private val callback: ResponseHandler<String>): (Throwable) -> Unit{
    override fun invoke(p1: Throwable) {
        // -1 marks a thrown failure; a null message becomes the text "null".
        callback.onResponse(-1,"",p1.message.toString())
    }
}
