/*
 * Declares one request for a device channel's plugin profile, answered through DevCallback.
 */
package app.devicesetting

import app.push.listener.BaseApi

interface PluginProfileApi : BaseApi {
    fun fetchPluginProfile(devID: String, channelId: Int, type: Int, callback: DevCallback)
}
