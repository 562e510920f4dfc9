package settingcallback

/**
 * Result of a switch query: onLoading when it starts, onRequest with the error code and whether
 * the switch is on.
 */
interface SwitchCallback {
    fun onLoading()

    fun onRequest(errorCode: Int, isOn: Boolean)
}
