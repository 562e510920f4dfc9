/*
 * Applies the outcome of deleting sheets. On operation code zero, it drops the given sheet IDs
 * from the device's cached sheet list, reports success and republishes the list. On any other code
 * it only reports failure. Reads, writes and publishing all use the device's cloud ID as the cache
 * key.
 */
package musicplay.viewmodel

import com.jaltatia.tplibcomm.app.BaseApplication
import app.devicesetting.MusicCache
import com.melsaro.ipc.R.string as StringRes
import java.util.ArrayList

/**
 * 移除乐单
 */
class DeleteMusicSheet(
    private val operation: Int,
    private val viewModel: MusicPlayDataViewModel,
    private val sheetIds: ArrayList<Int>
) {
    fun run() {
        if (operation == 0) {
            // 更新缓存
            MusicCache.getInstance().sheetLists[viewModel.getDevice().getCloudDeviceID()]?.let { sheetList ->
                val filterList = sheetList.filter { !sheetIds.contains(it.sheetId) }
                // A new ArrayList replaces the cached one. For example, sheets 1, 2, 3 with
                // sheetIds [2] leave 1 and 3.
                MusicCache.getInstance().sheetLists[viewModel.getDevice().getCloudDeviceID()] = ArrayList(filterList)
            }
            viewModel.updateLoadingStatus(isFinished = true,
                toastText = BaseApplication.appContext.getString(StringRes.str_operation_successful)
            )
            // If the device has no cached sheet list, this publishes null.
            viewModel.sheetListLiveData.setValue(MusicCache.getInstance().sheetLists[viewModel.getDevice().getCloudDeviceID()])
        } else {
            viewModel.updateLoadingStatus(isFinished = true,
                toastText = BaseApplication.appContext.getString(StringRes.str_operation_not_successful)
            )
        }
    }
}
