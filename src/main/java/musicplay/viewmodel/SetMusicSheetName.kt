package musicplay.viewmodel

import app.devicesetting.MusicCache
import app.filter.codes.StringRes
import com.jaltatia.tplibcomm.app.BaseApplication

suspend fun MusicPlayDataViewModel.setMusicSheetName(errorCode: Int, viewModel: MusicPlayDataViewModel, sheetId: Int, sheetListName: String) {
    if (errorCode == 0){
        // Zero means success. The cached sheet is renamed in place, and nothing changes if this
        // device has no cached list or no sheet with sheetId.
        MusicCache.instance.sheetLists[viewModel.getDevice().devID]?.find{ it.sheetId == sheetId }?.apply{ name = sheetListName }
        viewModel.updateLoadingStatus(result = true, resultMsg = BaseApplication.instance.getString(StringRes.setMusicSheetSuccess))
        viewModel.sheetListLiveData.n(MusicCache.instance.sheetLists[viewModel.getDevice().devID])
    } else {
        viewModel.updateLoadingStatus(result = true, resultMsg = BaseApplication.instance.getString(StringRes.setMusicSheetFailed))
    }
}
