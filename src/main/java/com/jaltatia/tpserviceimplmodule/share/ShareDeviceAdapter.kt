/*
 * Backs a RecyclerView list of devices and channels to choose for sharing, mixed with hint rows.
 * Each entry's type picks its row: device rows can be checked, title-hint rows reuse the device
 * layout without a checkbox, and any other type shows plain hint text. Checked beans sit in
 * selectedDevices alongside their own isChecked flag. toggleItem, selectAll and clearSelection
 * keep the two in step and enforce maxSelectCount while isSelectLimited is set, reporting through
 * SelectionListener. Device details, previews and share status are looked up through ServiceHub
 * during binding.
 */
package com.jaltatia.tpserviceimplmodule.share

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloudstorage3.CloudServiceHelper
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.cloudstorage3.ServiceHub
import com.jaltatia.tpserviceexportmodule.bean.BusinessShareDeviceBean
import com.jaltatia.tpserviceimplmodule.bean.ShareBusinessAddBean
import com.jaltatia.uifoundation.imageview.RoundImageView
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.uifoundation.view.TPSettingCheckBox

class ShareDeviceAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Device rows (0) are checkable and title-hint rows (2) share the device layout; any other
         * type value, including -1 from getItemViewType, gets the hint layout.
         */
        private const val VIEW_TYPE_DEVICE = 0
        private const val VIEW_TYPE_TITLE_HINT = 2
    }

    var items: ArrayList<ShareBusinessAddBean> = ArrayList()
    /**
     * Beans currently checked; the three selection methods are the only code here that changes it.
     */
    val selectedDevices: ArrayList<BusinessShareDeviceBean> = ArrayList()
    /**
     * Cap on selectedDevices.size, applied only while isSelectLimited is true.
     */
    var maxSelectCount: Int = 0
    var isSelectLimited: Boolean = false
    /**
     * Together with currentChannel, marks the row that shows the current-device label.
     */
    var currentDeviceId: String = ""
    var currentChannel: Int = 0
    var listener: SelectionListener? = null

    interface SelectionListener {
        fun onItemCheckChanged(position: Int, checked: Boolean)
        fun onSelectLimitReached()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_TYPE_DEVICE, VIEW_TYPE_TITLE_HINT -> DeviceViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutRes.tp_services_activity_share_add_sub_item_device, parent, false
            )
        )
        else -> HintViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutRes.tp_services_activity_share_add_sub_item_hint, parent, false
            )
        )
    }

    override fun getItemViewType(position: Int) = when {
        // Positions past the end map to -1, which onCreateViewHolder turns into a hint row.
        position >= items.size -> -1
        else -> items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val bean = item.businessShareBean
        val itemType = item.type

        when (holder) {
            is DeviceViewHolder -> {
                val devInfoService = ServiceHub.instance.devInfoService
                val deviceInfo =
                    devInfoService.getDeviceInfo(bean.deviceID, -1, 0)
                // NVRs and multi-sensor devices show a per-channel name; other devices show the
                // device alias.
                val displayName = if (deviceInfo!!.isNVR() || deviceInfo.isSupportMultiSensor()) {
                    CloudServiceHelper.getChannelDisplayName(deviceInfo, bean.channelID)
                } else {
                    deviceInfo.getAlias()
                }
                holder.nameView.text = displayName
                CloudServiceHelper.loadPreviewImage(
                    context, deviceInfo, bean.channelID, holder.coverView
                )
                // A negative current channel is compared as 0, so currentChannel -1 marks the row
                // of the same device whose channelID is 0.
                holder.currentDeviceView.visibility = if (
                    TextUtils.equals(currentDeviceId, bean.deviceID) &&
                    currentChannel.coerceAtLeast(0) == bean.channelID
                ) View.VISIBLE else View.GONE
                holder.shareStatusView.visibility = if (
                    ServiceHub.instance.shareService.isShareEnabled(
                        bean.deviceID, bean.channelID
                    )
                ) View.VISIBLE else View.GONE

                // Title-hint rows hide the checkbox and get no click handlers below.
                holder.checkBox.visibility =
                    if (itemType == VIEW_TYPE_DEVICE) View.VISIBLE else View.GONE
                holder.checkBox.setSrc(
                    DrawableRes.checkbox_checked, DrawableRes.checkbox_unchecked, DrawableRes.checkbox_disabled
                )
                holder.checkBox.isChecked = bean.isChecked

                if (itemType == VIEW_TYPE_DEVICE) {
                    // The row and its checkbox both toggle through the position captured at bind
                    // time.
                    holder.checkBox.setOnClickListener { toggleItem(position) }
                    holder.itemView.setOnClickListener { toggleItem(position) }
                }
            }

            is HintViewHolder -> {
                holder.hintView.text = item.hintText
            }
        }
    }

    /**
     * Flips the bean's isChecked and mirrors it in selectedDevices, unless checking would exceed
     * the cap.
     */
    private fun toggleItem(position: Int) {
        val adapterItems = items
        if (position >= adapterItems.size) return
        val item = adapterItems[position].businessShareBean
        item.isChecked = !item.isChecked

        if (item.isChecked) {
            // With maxSelectCount 3 and three already selected, 3 + 1 > 3, so the check is undone
            // and the listener hears both the unchecked state and the limit.
            if (isSelectLimited && selectedDevices.size + 1 > maxSelectCount) {
                item.isChecked = false
                listener?.onItemCheckChanged(position, item.isChecked)
                listener?.onSelectLimitReached()
                return
            }
            selectedDevices.add(item)
        } else {
            selectedDevices.remove(item)
        }

        notifyItemChanged(position)
        listener?.onItemCheckChanged(position, item.isChecked)
    }

    /**
     * Checks unchecked device rows in list order until the cap is hit; with a cap of 3, one
     * selected and four unchecked, two are added, then onSelectLimitReached fires and the loop
     * stops. onItemCheckChanged is not called here, and the whole list is rebound instead.
     */
    fun selectAll() {
        val devices =
            items.filter { it.type == VIEW_TYPE_DEVICE && !it.businessShareBean.isChecked }
                .map { it.businessShareBean }
        for (device in devices) {
            if (!isSelectLimited || selectedDevices.size + 1 <= maxSelectCount) {
                device.isChecked = true
                selectedDevices.add(device)
            } else {
                listener?.onSelectLimitReached()
                notifyDataSetChanged()
                return
            }
        }
        notifyDataSetChanged()
    }

    fun clearSelection() {
        // Unchecks device-type rows only, empties selectedDevices, then rebinds everything.
        val devices = items.filter { it.type == VIEW_TYPE_DEVICE }
        for (device in devices) {
            device.businessShareBean.isChecked = false
        }
        selectedDevices.clear()
        notifyDataSetChanged()
    }

    inner class DeviceViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val nameView: TextView = getView(IdRes.share_device_name_tv)
        val shareStatusView: TextView = getView(IdRes.share_device_share_status_tv)
        val coverView: RoundImageView = getView(IdRes.share_device_cover_iv)
        val checkBox: TPSettingCheckBox = getView(IdRes.share_device_cb)
        val currentDeviceView: TextView = getView(IdRes.share_device_current_device_tv)
        val dividerView: View = getView(IdRes.share_device_divider)
    }

    inner class HintViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val hintView: TextView = getView(IdRes.share_hint_tv)
    }
}
