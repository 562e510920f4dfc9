/*
 * Holds a device id string fixed at construction and returns it.
 */
package device3

class DeviceId(private val deviceID: String) {
    fun getDeviceId(): String {
        return deviceID
    }
}
