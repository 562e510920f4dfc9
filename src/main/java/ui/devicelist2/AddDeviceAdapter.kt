/*
 * Puts an add-device row at adapter position 0, ahead of the rows of DeviceListMixAdapter, and
 * hands every other position to the base shifted down by one. getCount adds that row, getViewType
 * gives it type -3, onCreateCustomizeViewHolder inflates it, and both bind methods style it
 * themselves and forward all other rows with position - 1.
 */
package ui.devicelist2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.devicelist2.DeviceListMixAdapter
import app.devicelist2.DeviceListView

import com.melsaro.ipc.R.layout as LayoutRes

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants

import devicelist.ServiceLocator

class AddDeviceAdapter(adapterCallback: DeviceListView) : DeviceListMixAdapter(adapterCallback) {
    /**
     * Opens the account service's login entrance on the callback's activity, with request code
     * 101.
     */
    private fun onAddClick(addDeviceAdapter: AddDeviceAdapter, it: View) {
        ServiceLocator.accessAccountService().openLoginEntrance(addDeviceAdapter.adapterCallback.activity, 101)
    }


    /**
     * For the add row, an empty device list gives MATCH_PARENT height and 0dp top and bottom
     * padding, and a non-empty one gives WRAP_CONTENT and 32dp. The icon is hidden in both cases.
     * Any other holder binds base item position - 1, so adapter position 3 binds base item 2.
     */
    override fun onBindCustomizeViewHolder(holder: DeviceBaseHolder, position: Int) {
        if (holder is AddDeviceHolder) {
            if (adapterCallback.devices.isEmpty()) {
                holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                holder.itemView.setPadding(holder.itemView.paddingLeft, TPScreenUtils.dp2px(0,holder.itemView.context), holder.itemView.paddingRight, TPScreenUtils.dp2px(0,holder.itemView.context))
                holder.icon?.visibility = View.GONE
            }else{
                holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                holder.itemView.setPadding(holder.itemView.paddingLeft, TPScreenUtils.dp2px(32,holder.itemView.context), holder.itemView.paddingRight, TPScreenUtils.dp2px(32,holder.itemView.context))
                holder.icon?.visibility = View.GONE
            }
        } else {
            super.onBindCustomizeViewHolder(holder, position - 1)
        }
    }

    /**
     * The add row always gets a full rebind. For other rows, no payloads means a full bind. A list
     * holding PAYLOAD_FW_NEW rebinds only when the type check below finds -2, and is dropped
     * otherwise. Any other payloads go to the base at position - 1.
     */
    override fun onBindCustomizeViewHolder(holder: DeviceBaseHolder, position: Int, payloads: MutableList<Any>?) {
        if (holder is AddDeviceHolder) {
            onBindCustomizeViewHolder(holder, position)
        } else {
            if (payloads.isNullOrEmpty()){
                onBindCustomizeViewHolder(holder, position)
            }
            else {
                if (payloads.contains(IPCAppBaseConstants.PAYLOAD_FW_NEW)) {
                    // With a header, position 4 checks the type at 5, but the rebind below still
                    // receives position 4.
                    val newPosi = if(hasHeaderView()) position +1 else position
                    if (getItemViewType(newPosi) == -2) {
                        onBindCustomizeViewHolder(holder, position)
                    }
                }else {
                    super.onBindCustomizeViewHolder(holder, position - 1, payloads)
                }
            }
        }
    }

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): DeviceBaseHolder {
        val holder: DeviceBaseHolder
        // -3 is the type getViewType returns for position 0. The click listener is set only if the
        // title view was found.
        if (viewType == -3) {
            val view = LayoutInflater.from(parent.context).inflate(LayoutRes.add_device_item, parent, false)
            holder = AddDeviceHolder(view)
            holder.titleTv?.setOnClickListener { onAddClick(this@AddDeviceAdapter, it) }
        } else {
            holder = super.onCreateCustomizeViewHolder(parent, viewType)
        }
        return holder
    }

    override fun getCount(): Int {
        // The extra item is the add row, so an empty base list still gives a count of 1.
        return super.getCount()+1
    }

    /**
     * Position 0 (super_position -1) gets type -3, the add-device row created above. Position 3
     * asks the base for type 2.
     */
    override fun getViewType(position: Int): Int {
        val super_position = position - 1
        return if (super_position == -1) -3 else super.getViewType(super_position)
    }
}
