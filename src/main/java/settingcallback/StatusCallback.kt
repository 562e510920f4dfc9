package settingcallback

/**
 * Result of a status query: onLoading when it starts, onRequest with the error code and the
 * status value read.
 */
interface StatusCallback {
    fun onLoading()

    fun onRequest(errorCode: Int, status: Int)
}
