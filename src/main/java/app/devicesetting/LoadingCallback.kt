/*
 * Listener notified, with no arguments, that loading has started.
 */
package app.devicesetting

interface LoadingCallback {
    fun onLoading()
}
