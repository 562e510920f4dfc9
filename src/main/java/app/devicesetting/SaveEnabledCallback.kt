/*
 * Caches the enabled flag only after the device reports error 0, then passes the raw error code
 * onward whatever its value. Loading events are ignored.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

internal class SaveEnabledCallback(
    private val enabled: Boolean,
    private val next: (Int) -> Unit,
) : DevCallback {

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            SettingManagerContext.saveEnabled(enabled)
        }
        next(response.error)
    }

    override fun onLoading() {}
}
