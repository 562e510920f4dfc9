package deviceadd

/**
 * Result of asking a local device for its device ID (written from its caller,
 * DeviceListAllViewModel.fetchDeviceIdAndInfo): code 0 with the ID, or an error code.
 */
interface DeviceIdCallback {
    fun onResult(code: Int, deviceID: String)
}
