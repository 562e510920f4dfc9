/*
 * Reports any Throwable to the ResponseHandler as error code -1, using the throwable's toString()
 * as message.
 */
package app.devicesetting

import callbacks.ResponseHandler

class SettingsErrorCallback(private val handler: ResponseHandler<Unit>) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handleSettingsError(throwable)
    }

    private fun handleSettingsError(t: Throwable) {
        handler.onResponse(-1, Unit, t.toString())
    }
}
