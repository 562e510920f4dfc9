/*
 * Wake states with numeric codes, UNKNOWN using minus one.
 */
package app.adddevice

enum class DeviceWakeState(val code: Int) {
    UNKNOWN(-1), SLEEP(0), AWAKENING(1), AWAKENED(2);
}
