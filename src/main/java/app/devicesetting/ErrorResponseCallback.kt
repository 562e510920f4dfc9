/*
 * Reports any thrown error to a LoadCallback as a DevResponse with code -1, dropping the error
 * itself.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

/**
 * 请求异常时以 -1 错误码回调
 */
class ErrorResponseCallback(private val callback: LoadCallback) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback.onResponse(DevResponse(-1))
    }
}
