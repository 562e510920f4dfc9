/*
 * Binds devices into a display-only list where each row shows a device cover and the device alias,
 * with no selection or click handling. The cover's intro animation, play icon and message button
 * are turned off before the device is set, and its IPC device is attached later when an
 * asynchronous id lookup returns.
 */
package ui.devicelist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import app.filter.codes.ServiceLocator
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tplibcomm.ui.view.devicecover.BaseDeviceCover
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

/**
 * 设备列表适配器，仅展示设备封面与名称
 */
class SimpleDeviceListAdapter(context: Context, layoutRes: Int) : BaseRecyclerAdapter<DeviceForList>(context, layoutRes) {

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        var cover = holder.getView<BaseDeviceCover>(IdRes.devicelist_cover_view)
        var aliasTv = holder.getView<TextView>(IdRes.devicelist_item_name_tv)

        var item = items[position]

        // 禁用 BaseDeviceCover 内置行为
        cover.setShowIntroAnimation(false)
        cover.setShowPlayIcon(false)
        cover.setShowMessageButton(false)

        cover.setDevice(item)
        // The returned id is resolved to a device through the same service, then attached with
        // this row's item.
        ServiceLocator.getDeviceListService().requestIpcUuid(item.deviceUuid) { ipcUuid ->
            val ipcDevice = ServiceLocator.getDeviceListService().getDeviceByAlias(ipcUuid)
            cover.setIpcDevice(item, ipcDevice)
        }

        aliasTv.text = item.getAlias()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        return BaseRecyclerViewHolder(view)
    }
}
