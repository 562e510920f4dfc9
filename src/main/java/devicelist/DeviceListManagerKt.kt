@file:JvmName("DeviceListManagerKt")

package devicelist

/**
 * @brief 获取设备列表管理器实例
 * @return DeviceListManager 设备列表管理器接口实例
 */
fun getDeviceListManager(): DeviceListManager {
    // The return type is the DeviceListManager interface, so callers never depend on
    // DeviceListManagerImpl directly.
    return DeviceListManagerImpl.getInstance()
}
