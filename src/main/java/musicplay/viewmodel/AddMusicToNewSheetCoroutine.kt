/*
 * Handles the reply to adding songs to a sheet that was just created. Status 0 ends loading with a
 * success toast, builds that sheet's song entries from the device's cached library, stores them
 * under sheetId and sets loadingLiveData to true. Any other status only ends loading with a
 * failure toast.
 */
package musicplay.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.MusicBean
import com.jaltatia.tpdevicesettingimplmodule.bean.SheetMusicBean
import com.jaltatia.tplibcomm.app.BaseApplication
import app.devicesetting.MusicCache
import com.melsaro.ipc.R.string as StringRes

class AddMusicToNewSheetCoroutine(private val code: Int, private val viewModel: MusicPlayDataViewModel, private val musicIds: ArrayList<Int>, private val sheetId: Int) {

    suspend fun invokeSuspend() {
        if (this.code == 0) {
            this.viewModel.updateLoadingStatus(isFinished = true, toastText = BaseApplication.instance.getString(StringRes.add_to_sheet_success))
            val arrayList = ArrayList<SheetMusicBean>()
            val value: MutableList<MusicBean>? = MusicCache.instance.musicLists[viewModel.getDevice().getCloudDeviceID()]
            if (value != null) {
                // Keeps, in cache order, the library songs whose musicId is in musicIds. For
                // example, cache ids 3, 5, 9 with musicIds 9, 3 give entries for 3 then 9, and ids
                // missing from the cache are dropped.
                val mapList = value
                    .filter { this.musicIds.any { musicId -> musicId == it.musicId } }
                    .map {
                        SheetMusicBean(
                            this.sheetId,
                            it.musicId,
                            it.name
                        )
                    }
                // arrayList is still empty here, so after this call it holds exactly the entries
                // in mapList.
                arrayList.addAll(
                    arrayList.plus(
                        ArrayList(
                            mapList
                        )
                    )
                )
                // This sets this sheet's entry in the device's sheet-music map. Songs cached for
                // other sheets stay in it.
                MusicCache.instance.sheetMusics.getOrPut(viewModel.getDevice().getCloudDeviceID()) {
                    mutableMapOf()
                }[this.sheetId] = arrayList
            }
            this.viewModel.loadingLiveData.value = true
            return
        }
        this.viewModel.updateLoadingStatus(isFinished = true, toastText = BaseApplication.instance.getString(StringRes.add_to_sheet_failed))
    }
}
