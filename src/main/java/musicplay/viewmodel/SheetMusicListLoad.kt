/*
 * On code zero it keeps the cached library tracks whose IDs appear in the fetched list, then
 * caches and publishes them as SheetMusicBean entries. On any other code it posts an error pair to
 * errorLiveData.
 */
package musicplay.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.SheetMusicBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SheetMusicData
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.devicesetting.MusicCache
import java.util.ArrayList

class SheetMusicListLoad(
    private val result: Pair<Int, SheetMusicData?>,
    private val viewModel: MusicPlayDataViewModel,
    private val sheetId: Int
) {
    fun run() {
        if (result.first == 0) {
            val sheetMusicList = result.second?.musicIdList
            // With no cached library, nothing is cached or published, and a null ID list yields an
            // empty result. Library order wins: library 5, 7, 9 with IDs [9, 5] gives 5 then 9.
            MusicCache.getInstance().musicLists[viewModel.getDevice().getCloudDeviceID()]?.let { musicList ->
                val sheetList = musicList.filter { sheetMusicList?.contains(it.musicId) == true }
                    .map {
                        SheetMusicBean(
                            sheetId = sheetId,
                            musicId = it.musicId,
                            name = it.name
                        )
                    }
                // The new map holds only this sheet, so any other sheets cached for the device are
                // dropped.
                MusicCache.getInstance().sheetMusics[viewModel.getDevice().getCloudDeviceID()] =
                    mutableMapOf(sheetId to ArrayList(sheetList))
                viewModel.sheetMusicListLiveData.setValue(ArrayList(sheetList))
            }
        } else {
            viewModel.errorLiveData.postValue(Pair(false, TPNetworkContext.getErrorMessage(result.first)))
        }
    }
}
