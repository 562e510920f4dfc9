/*
 * Runs a batch password change for the listed items of one device channel through
 * SettingManagerContext, then hands the response code to the listener on the main thread.
 */
package com.jaltatia.tpdevicesettingimplmodule

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.device.callback.StatusListener

internal suspend fun batchModifyPwdCoroutine(devId: String, channelId: Int, listId: IntArray, fileType: Int, oldPassword: String?, newPassword: String?, listener: StatusListener) {
    val response = SettingManagerContext.batchModifyPwd(
        devId,
        channelId,
        listId,
        fileType,
        oldPassword,
        newPassword
    )
    // The listener is always called on the main dispatcher, whichever dispatcher started this
    // coroutine.
    withContext(Dispatchers.Main) {
        listener.onFinish(response)
    }
}
