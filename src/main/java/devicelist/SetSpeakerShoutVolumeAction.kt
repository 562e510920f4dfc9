/*
 * Sets a speaker channel's shout volume by sending one nested request bean to the device. It then
 * gives the response's error to the loading callback on the main thread.
 */
package devicelist

import callback.LoadingCallback
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devmanager.ui.bean.ReqNetworkSpeakerShoutVolumeWrapper
import com.jaltatia.devmanager.ui.bean.ReqSetNetworkSpeakerShoutVolume
import com.jaltatia.devmanager.ui.bean.ReqSetNetworkSpeakerShoutVolumeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetSpeakerShoutVolumeAction(
    private val shoutVolume: Int,
    private val devId: String,
    private val channel: Int,
    private val loadingCallback: LoadingCallback
) {
    suspend fun run() {
        // The volume goes into the innermost bean as a string, so 60 is sent as "60".
        val requestBean = ReqSetNetworkSpeakerShoutVolume(
            ReqNetworkSpeakerShoutVolumeWrapper(
                ReqSetNetworkSpeakerShoutVolumeBean(shoutVolume.toString())
            )
        )
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            devId,
            -1,
            channel,
            requestBean,
            false
        )
        // Switching to Main makes onFinish run on the main thread whatever dispatcher run was
        // called from.
        withContext(Dispatchers.Main) {
            loadingCallback.onFinish(response.error)
        }
    }
}
