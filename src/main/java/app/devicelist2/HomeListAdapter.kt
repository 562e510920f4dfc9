/*
 * Binds HomeBean rows with a name, a room and device count line and a selection icon, and keeps a
 * single selected row. A tap stores the position in selectedPosition, rebinds every row so only
 * that row shows the selected icon, then reports the position to the listener.
 */
package app.devicelist2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources2.DrawableIds
import com.melsaro.ipc.R.id as IdRes
import app.resources2.ResourceIds
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder

class HomeListAdapter(context: Context, layoutId: Int) : BaseRecyclerAdapter<HomeBean>(context, layoutId) {

    private var itemClickListener: OnItemClickListener? = null
    /**
     * -1 means no row is selected; it is public, so a caller can preselect a row before binding.
     */
    var selectedPosition = -1

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    private fun onItemClick(position: Int, view: View) {
        selectedPosition = position
        // Rebinding every row is what turns the previously selected row's icon back to unselected.
        notifyDataSetChanged()
        itemClickListener?.onItemClick(position)
    }

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val tvName = holder.getView<TextView>(IdRes.family_name_tv)
        val tvCount = holder.getView<TextView>(IdRes.room_device_num_tv)
        val arrow = holder.getView<ImageView>(IdRes.family_device_transfer)
        arrow.visibility = View.VISIBLE
        val item = items[position]
        tvName.text = item.name
        // The format receives the room count first, then the device count.
        tvCount.text = context.getString(
            ResourceIds.roomDeviceCountFormat,
            item.roomNumber,
            item.deviceNumber
        )
        if (selectedPosition == position) {
            arrow.setImageResource(DrawableIds.iconSelected)
        } else {
            arrow.setImageResource(DrawableIds.iconUnselected)
        }
        // The click listener is replaced on each bind and captures that bind's position.
        holder.itemView.setOnClickListener {
            onItemClick(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(
            LayoutInflater.from(context).inflate(layoutRes, parent, false)
        )
    }
}
