/*
 * Ends a reboot flow by calling the callback's onFinish, not onSuccess.
 */
package app.devicesetting

fun reportRebootSuccess(callback: StatusCallback) {
    callback.onFinish()
}
