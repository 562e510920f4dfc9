package deviceconfig

/**
 * Device type names by family (for the device list's callers, with the IoT type names
 * the list itself uses).
 */
object DeviceTypeConfig {
    private val iotDeviceTypes = listOf(
        "IOT.SMARTLIGHT", "IOT.SMARTCONTROL", "IOT.LIGHTGROUP", "IOT.PANELSWITCH", "IOT.SMARTRELAY",
        "IOT.SENSOR.DOOR", "IOT.SENSOR.SMOKE", "IOT.SENSOR.GAS"
    )

    fun getIotDeviceTypes(): List<String> = iotDeviceTypes
}
