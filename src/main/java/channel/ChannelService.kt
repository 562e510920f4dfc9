package channel

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads channel info of a device's channels into the device store.
 */
object ChannelService {

    /**
     * Requests each channel's info in turn on the IO dispatcher; the first failure ends the run.
     * The result code goes to the callback on the main thread.
     */
    fun reqChannelInfo(
        scope: CoroutineScope,
        devID: String,
        channelIDList: ArrayList<Int>,
        listType: Int,
        callback: ChannelInfoCallback
    ) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            var result = 0
            for (channelID in channelIDList) {
                result = TPDeviceInfoStorageContext.reqGetChannelInfo(devID, channelID)
                if (result != 0) {
                    break
                }
            }
            withContext(Dispatchers.Main) {
                callback.onResult(result)
            }
        }
    }
}
