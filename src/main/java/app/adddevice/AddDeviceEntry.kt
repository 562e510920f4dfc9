/*
 * Lists the entry points from which a device can be added.
 */
package app.adddevice

enum class AddDeviceEntry {
    Qrcode, Local, NVRAddChannel, DeviceOfflineHelp, WifiDirect;
}
