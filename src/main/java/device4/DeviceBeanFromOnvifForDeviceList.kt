package device4

/**
 * Data class, so equality compares all five fields, wakeUpStatus included.
 */
data class DeviceBeanFromOnvifForDeviceList(val mac: String,
                           val subType: Int,
                           val ip: String,
                           val type: Int,
                           val wakeUpStatus: Int)
