/*
 * Handles the reply to a create-sheet request. When result.first is 0, a MusicSheetBean built from
 * the returned id in result.second and sheetName is appended to the device's cached sheet list,
 * that list is published and loading ends with a success toast; any other status ends loading with
 * a failure toast.
 */
package musicplay.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.MusicSheetBean
import com.jaltatia.tplibcomm.app.BaseApplication
import app.devicesetting.MusicCache
import com.melsaro.ipc.R.string as StringRes

class AddMusicSheetCoroutine(private val result: Pair<Int, Int>, private val viewModel: MusicPlayDataViewModel, private val sheetName: String) {

    suspend fun invokeSuspend() {
        if (this.result.first == 0) {
            MusicCache.instance.sheetLists[viewModel.getDevice().getCloudDeviceID()]?.add(
                MusicSheetBean(this.result.second, 0, this.sheetName)
            )
            // If the device has no cached sheet list, the add above is skipped and null is
            // published here.
            this.viewModel.sheetListLiveData.value = MusicCache.instance.sheetLists[viewModel.getDevice().getCloudDeviceID()]
            this.viewModel.updateLoadingStatus(isFinished = true, toastText = BaseApplication.instance.getString(StringRes.add_sheet_success))
            return
        }
        this.viewModel.updateLoadingStatus(isFinished = true, toastText = BaseApplication.instance.getString(StringRes.add_sheet_failed))
    }
}
