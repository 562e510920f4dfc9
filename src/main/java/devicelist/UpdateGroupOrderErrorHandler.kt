package devicelist

import callbacks.ResponseHandler

internal object UpdateGroupOrderErrorHandler {
    /**
     * 处理更新群组排序错误
     * @param callback 可选的错误回调
     * @param error 异常信息
     */
    fun handle(
        callback: ResponseHandler<String>?,
        error: Throwable
    ) {
        // A null callback drops the error; otherwise the code is always -1 with an empty payload.
        callback?.onResponse(-1, "", error.toString())
    }
}
