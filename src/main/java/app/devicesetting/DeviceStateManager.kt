package app.devicesetting

import java.util.concurrent.ConcurrentHashMap

/** The on/off state of the devices the settings screens switched (by device id). */
object DeviceStateManager {

    private val deviceStates = ConcurrentHashMap<String, Boolean>()

    /** Keeps the device's state after its switch was set (false once it is switched off). */
    fun updateDeviceState(enabled: Boolean, devId: String) {
        deviceStates[devId] = enabled
    }
}
