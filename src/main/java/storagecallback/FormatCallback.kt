package storagecallback

/**
 * Result of formatting a storage disk: onLoading when it starts, onRequest with the error code.
 */
interface FormatCallback {
    fun onLoading()

    fun onRequest(errorCode: Int)
}
