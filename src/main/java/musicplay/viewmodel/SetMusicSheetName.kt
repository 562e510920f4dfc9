/*
 * Applies the result of renaming a music sheet. On success it renames the device's cached sheet,
 * shows a success toast and republishes the cached list; otherwise it only shows the failure
 * toast.
 */
package musicplay.viewmodel

import app.devicesetting.MusicCache
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tplibcomm.app.BaseApplication

suspend fun MusicPlayDataViewModel.setMusicSheetName(errorCode: Int, viewModel: MusicPlayDataViewModel, sheetId: Int, sheetListName: String) {
    if (errorCode == 0){
        // If no cached sheet matches sheetId, nothing is renamed, but the success toast and the
        // republish still happen.
        MusicCache.instance.sheetLists[viewModel.getDevice().getCloudDeviceID()]?.find{ it.sheetId == sheetId }?.apply{ name = sheetListName }
        viewModel.updateLoadingStatus(isFinished = true, toastText = BaseApplication.instance.getString(StringRes.setMusicSheetSuccess))
        viewModel.sheetListLiveData.setValue(MusicCache.instance.sheetLists[viewModel.getDevice().getCloudDeviceID()])
    } else {
        viewModel.updateLoadingStatus(isFinished = true, toastText = BaseApplication.instance.getString(StringRes.setMusicSheetFailed))
    }
}
