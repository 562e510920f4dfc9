package devicelist.callback

/**
 * 设备操作回调
 */
interface DeviceOperationCallback {
    /**
     * jsonData is raw JSON text; parsing is left to the implementer.
     */
    fun onSuccess(jsonData: String)
    fun onFailure(errorCode: Int, errorMessage: String)
    fun onComplete()
}
