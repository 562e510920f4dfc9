/*
 * Handles the reply to fetching a device's sheets. Status 0 stores the returned list in the cache
 * and publishes that same list object. Any other status posts Pair(false, message) to
 * errorLiveData, with the message looked up from the status code.
 */
package musicplay.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.MusicSheetBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.devicesetting.MusicCache

class GetMusicSheetListCoroutine(private val result: Pair<Int, ArrayList<MusicSheetBean>>, private val viewModel: MusicPlayDataViewModel) {

    suspend fun invokeSuspend() {
        if (this.result.first == 0) {
            MusicCache.instance.sheetLists[viewModel.getDevice().getCloudDeviceID()] = this.result.second
            this.viewModel.sheetListLiveData.value = this.result.second
            return
        }
        this.viewModel.errorLiveData.postValue(Pair(false, TPNetworkContext.getErrorMessage(this.result.first)))
    }
}
