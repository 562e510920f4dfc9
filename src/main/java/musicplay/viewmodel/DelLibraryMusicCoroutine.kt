/*
 * Handles the reply to deleting songs from the device library. On status 0, the cached library
 * drops the deleted ids, a success toast ends loading, the cache is republished, loadingLiveData
 * is set, and the player status is refreshed if the current song was deleted. Otherwise a failure
 * toast ends loading.
 */
package musicplay.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.MusicBean
import com.jaltatia.tplibcomm.app.BaseApplication
import app.devicesetting.MusicCache
import com.melsaro.ipc.R.string as StringRes

class DelLibraryMusicCoroutine(private val code: Int, private val viewModel: MusicPlayDataViewModel, private val musicIds: ArrayList<Int>) {

    suspend fun invokeSuspend() {
        if (this.code == 0) {
            val value: MutableList<MusicBean>? = MusicCache.instance.musicLists[viewModel.getDevice().getCloudDeviceID()]
            if (value != null) {
                // Keeps songs whose id is not in musicIds and stores them as a new list. For
                // example, 1, 2, 3 minus 2 gives 1, 3.
                MusicCache.instance.musicLists[viewModel.getDevice().getCloudDeviceID()] = value
                    .filter { this.musicIds.all { musicId -> musicId != it.musicId } }
                    .toCollection(ArrayList())
            }
            this.viewModel.updateLoadingStatus(isFinished = true, toastText = BaseApplication.instance.getString(StringRes.delete_music_success))
            this.viewModel.publishMusicLibraryCache()
            this.viewModel.loadingLiveData.value = true
            val it = MusicCache.instance.singleMusicInfos[viewModel.getDevice().getCloudDeviceID()]
            // When no single-song info is cached, contains(null) is false and no refresh happens.
            if (this.musicIds.contains(it?.musicId)) {
                this.viewModel.refreshPlayerStatus(false)
            }
            return
        }
        this.viewModel.updateLoadingStatus(isFinished = true, toastText = BaseApplication.instance.getString(StringRes.delete_music_failed))
    }
}
