package app.startup2

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext

/**
 * Opens the device list storage (its native handle) before anything reads devices.
 */
class DeviceInfoStorageInitTask : StartupTask("task_init_device_info_storage", true) {
    override fun execute(name: String) {
        TPDeviceInfoStorageContext.initNativeHandle()
    }
}
