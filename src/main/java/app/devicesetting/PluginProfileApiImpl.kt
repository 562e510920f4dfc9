/*
 * Implements the plugin profile request by forwarding to SettingManagerContext.reqSetting with a
 * fixed "get" request that names plugin_profile.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginConfig
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginLocalReq

object PluginProfileApiImpl : PluginProfileApi {
    override fun fetchPluginProfile(devID: String, channelId: Int, type: Int, callback: DevCallback) {
        // Device, channel and type pass through unchanged, and the caller learns the outcome only
        // through the callback.
        SettingManagerContext.reqSetting(
            devID,
            channelId,
            type,
            PluginLocalReq(
                "get", PluginConfig(name = "plugin_profile")
            ),
            false, callback
        )
    }
}
