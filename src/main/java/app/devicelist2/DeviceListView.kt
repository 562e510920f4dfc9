package app.devicelist2

import android.app.Activity
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import kotlinx.coroutines.CoroutineScope as l0_2

interface DeviceListView {
    val title: String
    val devices: MutableList<DeviceForList>
    val onlineDevices: MutableList<DeviceForList>
    val selectedDevices: MutableList<DeviceForList>
    val isSelectionMode: Boolean
    fun setLoading(boolean: Boolean)
    val activity: Activity
    val presenter: l0_2
    fun onItemChanged(position: Int, payload: Int)
    fun updateProgress(progress: Int, total: Int)

}
