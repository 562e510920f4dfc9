package app.devicesetting

import app.device.callback.ProgressListener

/**
 * True calls onSuccess. False calls onError with code 0.
 */
fun linkageUsableNotifier(enable: Boolean, progressListener: ProgressListener) {
    if (enable) {
        progressListener.onSuccess()
    } else {
        progressListener.onError(0)
    }
}
