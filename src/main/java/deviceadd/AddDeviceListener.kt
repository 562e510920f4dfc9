package deviceadd

/**
 * Result of adding a device: the error code (0 on success) and the message, which on success
 * carries the added device's id.
 */
interface AddDeviceListener {
    fun onResult(errorCode: Int, msg: String)
}
