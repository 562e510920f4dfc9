/*
 * Wraps a DevCallback so that a response with error 0 first saves the given flag as the doorbell
 * flag. Loading events and every response are still forwarded.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class FlagUpdateCallback(private val callback: DevCallback, private val flag: Boolean) : DevCallback {
    override fun onLoading() {
        callback.onLoading()
    }

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            SettingManagerContext.setDoorbellFlag(flag)
        }
        callback.onResponse(response)
    }
}
