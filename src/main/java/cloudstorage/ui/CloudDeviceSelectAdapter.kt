/*
 * Binds a list of cloud storage service entries to RecyclerView cards, each showing the matching
 * device's cover and alias, an optional smart-status icon and a reminder notification label. A
 * select mode, switched by setSelectMode, shows a check icon on each row in place of the trailing
 * arrow. Selection is kept as adapter positions in selectedPositions; setSelectMode,
 * clearSelection and selectAll reset it and then refresh the whole list. A tap toggles that row's
 * position while in select mode, then always goes to the listener set through
 * setItemClickListener, so the host can read selectedPositions to act on the chosen entries.
 */
package cloudstorage.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cloudstorage3.R
import app.cloudstorage3.ServiceHub
import com.jaltatia.tplibcomm.ui.view.devicecover.BaseDeviceCover
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils

class CloudDeviceSelectAdapter(context: Context, layoutId: Int) :
    BaseRecyclerAdapter<CloudStorageServiceInfo>(context, layoutId) {
    /**
     * While true, each row shows the select icon and hides the trailing arrow; it is changed only
     * through setSelectMode, which also drops any selection.
     */
    private var selectMode = false
    /**
     * When true, the smart-status icon is hidden on every row; setting it triggers no refresh, so
     * it only takes effect on rows bound afterwards.
     */
    private var hideSmartStatus = false
    /**
     * Holds indexes into items, not the items themselves, in the order they were checked, so an
     * entry refers to whatever sits at that index when it is read.
     */
    val selectedPositions = mutableListOf<Int>()

    private var itemClickListener: OnItemClickListener? = null

    fun clearSelection() {
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    @SuppressLint("NewApi")
    fun selectAll() {
        // Cleared first so that calling this again does not add the same positions twice.
        selectedPositions.clear()
        items.forEach {
            selectedPositions.add(items.indexOf(it))
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        // Switching mode in either direction discards the previous selection, and the full refresh
        // swaps every row between check icon and arrow.
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    fun setHideSmartStatus(hideSmartStatus: Boolean) {
        this.hideSmartStatus = hideSmartStatus
    }

    interface OnItemClickListener {
        fun onItemClick(cloudStorageServiceInfo: CloudStorageServiceInfo)
    }

    override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
        val coverCard = holder.getView<BaseDeviceCover>(R.id.devicelist_cover_view)
        val cardTitle = holder.getView<TextView>(R.id.device_item_name_tv)
        val selectIv = holder.getView<ImageView>(R.id.devicelist_select_status_iv)
        val statusFlagTv = holder.getView<TextView>(R.id.device_item_status_tv)
        val statusFlagIv = holder.getView<ImageView>(R.id.device_item_status_iv)
        val nextIv = holder.getView<ImageView>(R.id.device_item_next_iv)

        // A position outside items binds nothing and leaves the recycled views as they were.
        items.getOrNull(position)?.let { serviceInfo ->
            val device = ServiceHub.deviceListService
                .getDeviceByChannel(serviceInfo.cloudDeviceID, 0, serviceInfo.channelID)

            TPViewUtils.setVisibility(if (selectMode) View.VISIBLE else View.GONE, selectIv)
            // INVISIBLE rather than GONE keeps the arrow's space in the layout while select mode
            // is on.
            TPViewUtils.setVisibility(if (selectMode) View.INVISIBLE else View.VISIBLE, nextIv)
            TPViewUtils.setImageSource(
                selectIv,
                if (selectedPositions.contains(position)) R.drawable.service_ic_checked else R.drawable.service_ic_check
            )
            TPViewUtils.setText(cardTitle, device.getAlias())

            coverCard.setShowDeviceInfo(false)
            coverCard.setShowPlayIcon(false)
            coverCard.setShowStatusIcon(false)
            coverCard.bindDevice(device)

            // The listener captures this bind's position and serviceInfo; a tap in select mode
            // flips that position and redraws only this row's check icon, without notifying the
            // adapter.
            holder.itemView.setOnClickListener {
                if (selectMode) {
                    if (selectedPositions.contains(position)) {
                        selectedPositions.remove(position)
                    } else {
                        selectedPositions.add(position)
                    }
                    TPViewUtils.setImageSource(
                        selectIv,
                        if (selectedPositions.contains(position)) R.drawable.service_ic_checked else R.drawable.service_ic_check
                    )
                }
                // Called in both modes and after the selection is updated, so the host sees the
                // new state.
                itemClickListener?.onItemClick(serviceInfo)
            }
            // Shown only when setHideSmartStatus has not hidden it, the entry is a smart service
            // and it currently has a service; for example, a smart entry without a service stays
            // hidden.
            TPViewUtils.setVisibility(
                if (!hideSmartStatus && serviceInfo.isSmartCloudStorageService && serviceInfo.hasService()) View.VISIBLE else View.GONE,
                statusFlagIv
            )
            // On only when a service exists and AI analysis is enabled, otherwise off; the source
            // is set even when the icon is hidden.
            TPViewUtils.setImageSource(
                statusFlagIv,
                if (serviceInfo.hasService() && serviceInfo.isAIAnalyseServiceEnable) R.drawable.service_ic_status_on else R.drawable.service_ic_status_off
            )
            // Both reminders enabled gives the combined label, one alone gives its own label, and
            // neither gives an empty string, which hides the text view below.
            val notificationTag =
                if (serviceInfo.isMessageReminderEnable && serviceInfo.isPhoneReminderEnable) {
                    context.getString(R.string.operation_platform_notification_open)
                } else if (serviceInfo.isMessageReminderEnable) {
                    context.getString(R.string.operation_platform_message_notification_enable)
                } else if (serviceInfo.isPhoneReminderEnable) {
                    context.getString(R.string.operation_platform_phone_notification_enable)
                } else {
                    ""
                }
            if (notificationTag.isNotEmpty()) {
                TPViewUtils.setVisibility(View.VISIBLE, statusFlagTv)
                TPViewUtils.setText(statusFlagTv, notificationTag)
            } else {
                TPViewUtils.setVisibility(View.GONE, statusFlagTv)
            }
        }
    }
}
