/*
 * Wraps another device callback. On error 0 it records the new switch state in the settings cache,
 * then passes the response and any loading events through unchanged.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

/** 保存状态信息回调 */
internal class SaveOnSuccessCallback(
    private val delegate: DevCallback,
    private val cloudId: String,
    private val channelId: Int,
    private val position: Int,
    private val isOn: Boolean,
) : DevCallback {

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            // The cache update runs before the delegate is called, so the delegate already sees
            // the new state.
            SettingManagerContext.updateSwitchStatus(
                cloudId,
                channelId,
                position,
                31,
                isOn
            )
        }
        // The delegate is called for every response, failures included.
        delegate.onResponse(response)
    }

    override fun onLoading() {
        delegate.onLoading()
    }
}
