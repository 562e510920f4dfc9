package app.devicelist2

import android.app.Activity
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import kotlinx.coroutines.CoroutineScope as l0_2

interface DeviceListView {
    fun getTitle(): String
    fun getDevices(): List<DeviceForList>
    /**
     * Unlike getDevices, this may return null, so callers must handle a missing list.
     */
    fun getOnlineDevices(): List<DeviceForList>?
    fun getSelectedDevices(): List<DeviceForList>
    fun isSelectionMode(): Boolean
    fun setLoading(boolean: Boolean)
    fun getActivity(): Activity
    fun getPresenter(): l0_2
    fun onItemChanged(position: Int, payload: Int)
    fun updateProgress(progress: Int, total: Int)

}
