/*
 * Reports a reboot failure to the callback with the same fixed code -2.
 */
package app.devicesetting

fun reportRebootFailure(callback: StatusCallback) {
    callback.onError(-2)
}
