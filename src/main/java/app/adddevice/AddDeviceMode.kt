/*
 * Lists the modes available for adding a device.
 */
package app.adddevice

enum class AddDeviceMode {
    Auto, InputIp, WifiDirect, RemoteOfflineConnectToLocal;
}
