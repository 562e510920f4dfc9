/*
 * Network types, each non-NONE flag a distinct single bit.
 */
package app.adddevice

enum class DeviceNetworkType(val flag: Int) {
    NONE(0), MESH(8), HYFI(4), DISCOVER(2), WIFI(1);
}
