/*
 * Declares what a device list screen exposes: its title, full, online and selected device lists,
 * selection mode, host activity and a coroutine scope, plus loading, item-change and progress
 * callbacks.
 */
package app.devicelist2

import android.app.Activity
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import kotlinx.coroutines.CoroutineScope

interface DeviceListView {
    val title: String
    val devices: MutableList<DeviceForList>
    val onlineDevices: MutableList<DeviceForList>
    val selectedDevices: MutableList<DeviceForList>
    val isSelectionMode: Boolean
    fun setLoading(boolean: Boolean)
    val activity: Activity
    val presenter: CoroutineScope
    fun onItemChanged(position: Int, payload: Int)
    fun updateProgress(progress: Int, total: Int)

}
