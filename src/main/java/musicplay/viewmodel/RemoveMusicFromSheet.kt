/*
 * Applies the outcome of removing tracks from one sheet. On operation code zero, it drops the
 * given music IDs from the sheet's cached list, republishes it and reports success. It also
 * refreshes the player status if the playing track was removed. On any other code it only reports
 * failure.
 */
package musicplay.viewmodel

import com.jaltatia.tplibcomm.app.BaseApplication
import app.devicesetting.MusicCache
import com.melsaro.ipc.R.string as StringRes
import java.util.ArrayList

class RemoveMusicFromSheet(
    private val operation: Int,
    private val viewModel: MusicPlayDataViewModel,
    private val sheetId: Int,
    private val musicIds: ArrayList<Int>
) {
    fun run() {
        if (operation == 0) {
            // 更新缓存
            MusicCache.getInstance().sheetMusics[viewModel.getDevice().getCloudDeviceID()]?.let { sheetMusicMap ->
                sheetMusicMap[sheetId]?.let { musicList ->
                    val filterList = musicList.filter { !musicIds.contains(it.musicId) }
                    // Runs only when the device's cached map already holds this sheet. For
                    // example, tracks 4, 5, 6 with musicIds [5] leave 4 and 6.
                    MusicCache.getInstance().sheetMusics[viewModel.getDevice().getCloudDeviceID()]?.put(sheetId, ArrayList(filterList))
                    viewModel.publishSheetMusicCache(sheetId)
                }
            }
            // 如果移除的是正在播放的歌曲，则需要更新歌曲播放状态
            if (musicIds.contains(MusicCache.getInstance().singleMusicInfos[viewModel.getDevice().getCloudDeviceID()]?.musicId)) {
                viewModel.refreshPlayerStatus(false)
            }
            viewModel.updateLoadingStatus(isFinished = true,
                toastText = BaseApplication.appContext.getString(StringRes.str_operation_successful)
            )
        } else {
            viewModel.updateLoadingStatus(isFinished = true,
                toastText = BaseApplication.appContext.getString(StringRes.str_operation_not_successful)
            )
        }
    }
}
