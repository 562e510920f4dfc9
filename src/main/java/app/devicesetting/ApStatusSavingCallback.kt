/*
 * Wraps another LoadCallback so that a successful response (error 0) saves the setting for this
 * device, channel, stream and tag before the wrapped callback sees it; loading events pass
 * straight through.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

internal class ApStatusSavingCallback(private val callback: LoadCallback, val deviceId: String, private val channelId: Int, private val streamType: Int, private val tag: String) : LoadCallback {
    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            SettingManagerContext.saveSetting(deviceId, channelId, streamType, tag)
        }
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
