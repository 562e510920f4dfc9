/*
 * Reports a reboot error to the callback with the fixed code -2.
 */
package app.devicesetting

fun reportRebootError(callback: StatusCallback) {
    callback.onError(-2)
}
