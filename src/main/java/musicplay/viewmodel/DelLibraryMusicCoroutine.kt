package musicplay.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.MusicBean
import com.jaltatia.tplibcomm.app.BaseApplication
import app.devicesetting.MusicCache
import app.filter.codes.StringRes

class DelLibraryMusicCoroutine(private val code: Int, private val viewModel: MusicPlayDataViewModel, private val musicIds: ArrayList<Int>) {

    suspend fun invokeSuspend() {
        if (this.code == 0) {
            val value: MutableList<MusicBean>? = MusicCache.instance.getMusicLists()[viewModel.getDevice().devID]
            if (value != null) {
                // A fresh list is assigned. It keeps only songs whose id matches none of musicIds.
                MusicCache.instance.getMusicLists()[viewModel.getDevice().devID] = value
                    .filter { this.musicIds.all { musicId -> musicId != it.musicId } }
                    .toCollection(ArrayList())
            }
            this.viewModel.updateLoading(stopLoading = true, toastMessage = BaseApplication.instance.getString(StringRes.delete_music_success))
            // Publishing must come after the cache is rewritten, or the old list would be shown.
            this.viewModel.publishMusicLibraryCache()
            this.viewModel.loadingLiveData.value = true
            val it = MusicCache.instance.getSingleMusicInfos()[viewModel.getDevice().devID]
            // If the deleted ids include the current song, the player status is refreshed. With no
            // cached info, contains(null) is false and nothing is refreshed.
            if (this.musicIds.contains(it?.musicId)) {
                this.viewModel.refreshPlayerStatus(false)
            }
            return
        }
        this.viewModel.updateLoading(stopLoading = true, toastMessage = BaseApplication.instance.getString(StringRes.delete_music_failed))
    }
}
