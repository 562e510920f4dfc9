package scan

/**
 * How a device found by scanning its code is to be added: by no particular way yet, or over
 * Wi-Fi.
 */
enum class ScanDeviceAddType(val value: Int) {
    NONE(0),
    WIFI(1)
}
