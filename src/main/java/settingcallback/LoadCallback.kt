package settingcallback

/**
 * Result of a device-setting request: onLoading when it starts, onRequest with its error code
 * (0 on success) when it ends.
 */
interface LoadCallback {
    fun onLoading()

    fun onRequest(errorCode: Int)
}
