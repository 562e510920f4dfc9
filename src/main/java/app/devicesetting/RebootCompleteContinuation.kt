/*
 * Signals a finished reboot by calling the callback's onSuccess, with no arguments.
 */
package app.devicesetting

fun reportRebootComplete(callback: StatusCallback) {
    callback.onSuccess()
}
