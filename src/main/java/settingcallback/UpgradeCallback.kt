package settingcallback

/**
 * Result of a firmware-upgrade request (start, status, automatic upgrade): onLoading when it
 * starts, onRequest with its error code when it ends.
 */
interface UpgradeCallback {
    fun onLoading()

    fun onRequest(errorCode: Int)
}
