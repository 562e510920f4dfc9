package com.jaltatia.devmanager.ui.devicegroup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.resources2.DrawableIds
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.melsaro.ipc.R.id as IdRes

/**
 * The target groups of GroupTransferDeviceActivity, each row with a check mark
 * (app.devicelist2.GroupListAdapter is the group picker popup's list, with dragging and editing). A
 * tap toggles the row: with isSingleChoice, or on the "-1" entry (all / no group), the tapped row
 * becomes the only one checked, and a tap on another row unchecks "-1". The listener gets the
 * tapped group's id.
 */
class GroupListAdapter(context: Context, layoutId: Int) : BaseRecyclerAdapter<GroupBean>(context, layoutId) {

    interface OnItemClickListener {
        fun onItemClick(groupID: String)
    }

    var isSingleChoice = false

    private val selectedIds = mutableListOf<String>()
    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun resetSelection() {
        selectedIds.clear()
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val group = items[position]
        holder.getView<TextView>(IdRes.group_transfer_name).text = group.name
        holder.getView<ImageView>(IdRes.group_transfer_check).setImageResource(
            if (selectedIds.contains(group.id)) DrawableIds.iconSelected else DrawableIds.iconUnselected
        )
        holder.itemView.setOnClickListener {
            val id = group.id
            if (selectedIds.contains(id)) {
                selectedIds.remove(id)
            } else {
                if (isSingleChoice || id == "-1" || selectedIds.contains("-1")) {
                    selectedIds.clear()
                }
                selectedIds.add(id)
            }
            notifyDataSetChanged()
            itemClickListener?.onItemClick(id)
        }
    }
}
