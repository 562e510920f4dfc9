/*
 * Binds devices into a multi-select list. Each row shows a device cover with its intro animation,
 * play icon and message button turned off, the device alias, and a check icon. A tap toggles the
 * row's position in selectedPositions, tells the listener, then redraws that row's icon. The
 * cover's linked IPC device is filled in later, when an asynchronous id lookup through the device
 * list service returns.
 */
package ui.devicelist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.drawable as ResourceIds
import app.filter.codes.ServiceLocator
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tplibcomm.ui.view.devicecover.BaseDeviceCover
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

/**
 * 列表页适配器，展示设备覆盖并处理点击事件
 */
class DeviceListAdapter(context: Context, layoutRes: Int) : BaseRecyclerAdapter<DeviceForList>(context, layoutRes) {

    private var itemClickListener: OnItemClickListener? = null

    /**
     * Holds row indexes, not devices; the click toggle adds a position only when absent, so each
     * position appears at most once.
     */
    private var selectedPositions = mutableListOf<Int>()

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Returns the backing list itself, not a copy, so the caller sees later toggles.
     */
    fun getSelectedPositions(): List<Int> {
        return selectedPositions
    }

    public fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        var cover = holder.getView<BaseDeviceCover>(IdRes.devicelist_cover_view)
        var aliasTv = holder.getView<TextView>(IdRes.devicelist_item_name_tv)
        var selectIv = holder.getView<ImageView>(IdRes.devicelist_select_status_iv)
        var item = items[position]

        // 默认显示勾选状态
        selectIv.visibility = View.VISIBLE
        // Redrawn on every bind so a recycled row shows the check state of its new position.
        updateSelectIcon(position, selectIv)

        // 禁用 BaseDeviceCover 内置行为
        cover.setShowIntroAnimation(false)
        cover.setShowPlayIcon(false)
        cover.setShowMessageButton(false)

        cover.setDevice(item)
        // The lookup returns an id, which the same service resolves to a device before it is
        // attached to the cover with this row's item.
        ServiceLocator.getDeviceListService().requestIpcUuid(item.deviceUuid) { ipcUuid ->
            val ipcDevice = ServiceLocator.getDeviceListService().getDeviceByAlias(ipcUuid)
            cover.setIpcDevice(item, ipcDevice)
        }

        aliasTv.text = item.getAlias()

        // 处理点击事件
        holder.itemView.setOnClickListener {
            // 切换选中状态
            if (selectedPositions.contains(position)) {
                // Kotlin's MutableList.remove takes the element, not an index, so this drops the
                // value equal to position.
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            itemClickListener?.onItemClick(position)
            updateSelectIcon(position, selectIv)
        }
    }

    fun updateSelectIcon(position: Int, selectIv: ImageView) {
        if (selectedPositions.contains(position)) {
            selectIv.setImageResource(ResourceIds.res_id_selected)
        } else {
            selectIv.setImageResource(ResourceIds.res_id_unselected)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent only
        // supplies layout params.
        val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        return BaseRecyclerViewHolder(view)
    }
}
