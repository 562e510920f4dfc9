/*
 * Handles the reply to adding songs to an existing sheet. Status 0 ends loading with a success
 * toast, rebuilds the sheet's song list from the device's cached library and sets playingLiveData
 * to true. Status -68904 shows the network library's message for that code and also sets
 * playingLiveData. Any other status only ends loading with a failure toast.
 */
package musicplay.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.MusicBean
import com.jaltatia.tpdevicesettingimplmodule.bean.SheetMusicBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.devicesetting.MusicCache
import com.melsaro.ipc.R.string as StringRes

class AddMusicToSheetCoroutine(private val code: Int, private val viewModel: MusicPlayDataViewModel, private val musicIds: ArrayList<Int>, private val sheetId: Int) {

    suspend fun invokeSuspend() {
        if (this.code == 0) {
            this.viewModel.updateLoadingStatus(isFinished = true, toastText = BaseApplication.instance.getString(StringRes.add_to_sheet_success))
            val arrayList = ArrayList<SheetMusicBean>()
            val value: MutableList<MusicBean>? = MusicCache.instance.musicLists[viewModel.getDevice().getCloudDeviceID()]
            if (value != null) {
                // The selection matches the new-sheet path: only cached library songs whose
                // musicId appears in musicIds are kept, in library order.
                val mapList = value
                    .filter { this.musicIds.any { musicId -> musicId == it.musicId } }
                    .map {
                        SheetMusicBean(
                            this.sheetId,
                            it.musicId,
                            it.name
                        )
                    }
                arrayList.addAll(
                    arrayList.plus(
                        ArrayList(
                            mapList
                        )
                    )
                )
                // Unlike the new-sheet path, this assigns a fresh map holding only this sheet. Any
                // other sheets' song lists cached for the device are dropped.
                MusicCache.instance.sheetMusics[viewModel.getDevice().getCloudDeviceID()] = mutableMapOf(
                    Pair(this.sheetId, arrayList)
                )
            }
            this.viewModel.playingLiveData.value = true
        } else if (this.code == -68904) {
            // This error shows the network error text but still notifies the sheet page
            this.viewModel.updateLoadingStatus(isFinished = true, toastText = TPNetworkContext.getErrorMessage(code))
            this.viewModel.playingLiveData.value = true
        } else {
            this.viewModel.updateLoadingStatus(isFinished = true, toastText = BaseApplication.instance.getString(StringRes.add_to_sheet_failed))
        }
    }
}
