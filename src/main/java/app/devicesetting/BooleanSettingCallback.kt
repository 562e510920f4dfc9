/*
 * Adapts a device response to an error-code callback, saving the requested enabled state in
 * SettingManagerContext only when the device reports error 0.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

internal class BooleanSettingCallback(
    private val enabled: Boolean,
    private val callback: (errorCode: Int?) -> Unit
) : DevCallback {
    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            SettingManagerContext.saveEnabledState(enabled)
        }
        callback(response.error)
    }

    override fun onLoading() {}
}
