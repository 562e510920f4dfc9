/*
 * Callback contract for device operations; only onSuccess and onFailure must be implemented.
 */
package devicelist.callback

/**
 * 设备操作回调
 */
interface DeviceOperationCallback {
    fun onRequest() {}

    fun onSuccess(jsonData: String)
    fun onFailure(errorCode: Int, errorMessage: String)
    fun onComplete() {}
}
