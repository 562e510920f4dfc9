/*
 * Runs authentication through SettingManagerContext on the caller's dispatcher, then switches to
 * the main dispatcher so the listener gets the returned error code there.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.StatusListener
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun devReqAuthenticate(
    deviceID: String,
    appCustomerID: Int,
    channelID: Int,
    sdCardPassword: String,
    isOnlySaveLocal: Boolean,
    listener: StatusListener
) {
    // The arguments are passed in this order, and the listener receives the returned code
    // unchanged.
    val error = SettingManagerContext.authenticate(deviceID, appCustomerID, channelID,sdCardPassword,isOnlySaveLocal)

    // The result is delivered on the main thread
    withContext(Dispatchers.Main) {
        listener.onFinish(error)
    }
}
