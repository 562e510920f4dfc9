/*
 * Wraps a DevCallback so that a response with error 0 first saves the given flag as the v2
 * doorbell flag. Loading events and every response are still forwarded.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class FlagUpdateCallbackV2(private val callback: DevCallback, private val flag: Boolean) : DevCallback {
    override fun onLoading() {
        callback.onLoading()
    }

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            SettingManagerContext.setDoorbellFlagV2(flag)
        }
        callback.onResponse(response)
    }
}
