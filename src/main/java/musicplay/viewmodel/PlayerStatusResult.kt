/*
 * Handles a fetched player status. On code zero, it builds a SingleMusicInfo, fills in the track
 * name from the cached music list, caches it by cloud device ID and publishes it. On any other
 * code it shows the error and sets finishLiveData to false. In both cases loading is closed and
 * the code is posted.
 */
package musicplay.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PlayerStatusData
import com.jaltatia.tplibcomm.bean.SingleMusicInfo
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.devicesetting.MusicCache

class PlayerStatusResult(
    private val result: Pair<Int, PlayerStatusData?>,
    private val viewModel: MusicPlayDataViewModel
) {
    fun run() {
        if (result.first == 0) {
            result.second?.let {
                // The name stays empty when no cached track has the playing music ID.
                val singleMusicInfo = SingleMusicInfo(
                    sheetId = it.musicPlayer.playerStatus.sheetId.toInt(),
                    musicId = it.musicPlayer.playerStatus.musicId.toInt(),
                    time = it.musicPlayer.playerStatus.time.toInt(),
                    progress = it.musicPlayer.playerStatus.progress.toInt(),
                    cycleMode = it.musicPlayer.playerStatus.cycleMode,
                    state = it.musicPlayer.playerStatus.state,
                    name = ""
                )
                // The loop keeps going after a match, so if two entries share the ID, the later
                // name is kept.
                MusicCache.getInstance().musicLists[viewModel.getDevice().getCloudDeviceID()]?.forEach { music ->
                    if (music.musicId == it.musicPlayer.playerStatus.musicId.toInt()) {
                        singleMusicInfo.name = music.name
                    }
                }
                MusicCache.getInstance().singleMusicInfos[viewModel.getDevice().getCloudDeviceID()] = singleMusicInfo
                viewModel.playerInfoLiveData.setValue(singleMusicInfo)
            }
            viewModel.updateLoadingStatus(isFinished = true)
        } else {
            viewModel.updateLoadingStatus(isFinished = true, toastText = TPNetworkContext.getErrorMessage(result.first))
            viewModel.finishLiveData.setValue(false)
        }
        viewModel.addSheetResultLiveData.postValue(Pair(result.first, 2))
    }
}
