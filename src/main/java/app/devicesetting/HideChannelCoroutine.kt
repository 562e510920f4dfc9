/*
 * Sets a channel's hidden flag through the setting manager in the caller's coroutine context, then
 * switches to the main dispatcher to report the integer result through the callback.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HideChannelCoroutine(
    private val devId: String,
    private val channelId: Int,
    private val channelType: Int,
    private val hide: Boolean,
    private val callback: DevCallback
) {
    suspend operator fun invoke() {
        val result = SettingManagerContext.setHideChannel(devId, channelId, channelType, hide)
        // The callback runs on the main thread after the setting call has returned, and it
        // receives the result code unchanged.
        withContext(Dispatchers.Main) { HideChannelResultCoroutine(callback, result).invoke() }
    }
}
