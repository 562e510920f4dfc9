package device4

/**
 * A device found by an ONVIF scan (mac, sub type, address, type, wake-up status).
 * Data class, so equality compares all five fields, wakeUpStatus included.
 */
data class OnvifDeviceInfo(val mac: String,
                           val subType: Int,
                           val ip: String,
                           val type: Int,
                           val wakeUpStatus: Int)
