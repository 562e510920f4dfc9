/*
 * Wraps another LoadCallback so that, after a successful response (error 0), each cached OSD info
 * entry takes the new display mode before the wrapped callback is told; loading events pass
 * through.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

internal class OsdDisplayModeCallback(private val callback: LoadCallback, val displayMode: Int) : LoadCallback {
    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            SettingManagerContext.getOsdInfoList()?.forEach {
                it.displayMode = this.displayMode
            }
        }
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
