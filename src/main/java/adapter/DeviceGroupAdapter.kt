package adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.resources2.DrawableIds
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import devicelist.getDeviceListManager
import com.melsaro.ipc.R.id as IdRes

/**
 * The groups of SettingChangeDeviceGroupCategoryActivity, one row each with a check mark on the
 * groups the device (or the channel, channelId not -1) is in and on the one just tapped. A tap on
 * a group the device isn't in hands its id to the listener: a recorder as a whole (channelId -1)
 * goes with its channels, as a batch.
 */
class DeviceGroupAdapter(
    context: Context,
    layoutId: Int,
    private val deviceId: String,
    private val channelId: Int,
    private val listener: Listener
) : BaseRecyclerAdapter<GroupBean>(context, layoutId) {

    interface Listener {
        fun onGroupSelected(destGroupId: String)
        fun onGroupSelectedBatch(destGroupId: String)
    }

    private var selectedId = ""

    fun clearSelection() {
        selectedId = ""
    }

    private fun deviceGroupIds() = getDeviceListManager().getDeviceChannelIds(deviceId, channelId)

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val group = items[position]
        val checked = group.id == selectedId || deviceGroupIds().contains(group.id)
        holder.getView<TextView>(IdRes.group_category_name).text = group.name
        holder.getView<ImageView>(IdRes.group_category_check).setImageResource(
            if (checked) DrawableIds.iconSelected else DrawableIds.iconUnselected
        )
        holder.itemView.setOnClickListener {
            if (checked) return@setOnClickListener
            selectedId = group.id
            notifyDataSetChanged()
            if (channelId == -1 && getDeviceListManager().getDeviceByChannel(deviceId, -1, 0).isNVR()) {
                listener.onGroupSelectedBatch(group.id)
            } else {
                listener.onGroupSelected(group.id)
            }
        }
    }
}
