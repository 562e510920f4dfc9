package deviceadd

/**
 * Result of binding a device added by its address: the cloud registration result (0 on success)
 * and the id of the bound device.
 */
interface DeviceAddConfig {
    fun onBindResult(regResult: Int, deviceID: String)
}
