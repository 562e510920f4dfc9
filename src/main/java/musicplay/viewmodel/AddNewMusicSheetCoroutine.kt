/*
 * Handles the reply to creating a sheet so that one song can be put in it. On status 0, the new
 * sheet with id result.second is appended to the cached list and the song add is started.
 * Otherwise loading ends with the failure toast.
 */
package musicplay.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.MusicSheetBean
import com.jaltatia.tplibcomm.app.BaseApplication
import app.devicesetting.MusicCache
import com.melsaro.ipc.R.string as StringRes

class AddNewMusicSheetCoroutine(private val result: Pair<Int, Int>, private val viewModel: MusicPlayDataViewModel, private val sheetName: String, private val musicId: Int) {

    suspend fun invokeSuspend() {
        if (this.result.first == 0) {
            MusicCache.instance.sheetLists[viewModel.getDevice().getCloudDeviceID()]?.add(
                MusicSheetBean(this.result.second, 0, this.sheetName)
            )
            // Loading is left unfinished because the follow-up add still has to report its result.
            this.viewModel.updateLoadingStatus(isFinished = false)
            // The song is added to the sheet id returned for the new sheet.
            viewModel.addMusicToNewSheet(this.result.second, arrayListOf(musicId))
            return
        }
        this.viewModel.updateLoadingStatus(isFinished = true, toastText = BaseApplication.instance.getString(StringRes.add_sheet_failed))
    }
}
