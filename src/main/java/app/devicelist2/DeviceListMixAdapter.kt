package app.devicelist2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.devicelist.getLocalInfo
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.melsaro.ipc.R
import kotlinx.coroutines.CoroutineScope
import ui.devicelist2.DeviceBaseHolder
import ui.devicelist2.DeviceListItemHolder

/**
 * The device cards of a list read through a DeviceListView (the LAN list's LocalDeviceListActivity;
 * AddDeviceAdapter adds its add row). After the header come the selected devices, then, when there
 * are devices, one row with the list's title, then the devices: the order DeviceDragCallback moves
 * them in. A device with display type 1, or every device when isThumbNailMode, shows its thumbnail
 * card, the others their detailed card. A tap on a card goes to the listener's onBeanClicked, its
 * settings icon to onSettingClicked, a long tap to onBeanLongClicked; while the list is in selection
 * mode (reordering) a tap opens nothing.
 */
open class DeviceListMixAdapter(
    val adapterCallback: DeviceListView,
    private val isThumbNailMode: Boolean = false,
    scope: CoroutineScope? = null
) : BaseRecyclerViewAdapter<DeviceBaseHolder>() {

    var mListListener: DeviceItemActionListener? = null
    private var routerListener: RouterDeviceListener? = null

    fun setRouterListener(listener: RouterDeviceListener?) {
        routerListener = listener
    }

    fun hasHeaderView(): Boolean = getHeaderCount() > 0

    override fun getCount(): Int {
        val devicesSize = adapterCallback.devices.size
        return adapterCallback.selectedDevices.size + if (devicesSize > 0) devicesSize + 1 else 0
    }

    override fun getViewType(position: Int): Int {
        val selectedSize = adapterCallback.selectedDevices.size
        return when {
            position < selectedSize -> TYPE_SELECTED
            position == selectedSize -> TYPE_TITLE
            else -> TYPE_DEVICE
        }
    }

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): DeviceBaseHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_TITLE) {
            DeviceBaseHolder(inflater.inflate(R.layout.device_list_title_item, parent, false))
        } else {
            DeviceListItemHolder(inflater.inflate(R.layout.device_list_item, parent, false))
        }
    }

    override fun onBindCustomizeViewHolder(holder: DeviceBaseHolder, position: Int) {
        val selectedSize = adapterCallback.selectedDevices.size
        when {
            holder is DeviceListItemHolder && position < selectedSize ->
                bindDevice(holder, adapterCallback.selectedDevices[position])
            holder is DeviceListItemHolder ->
                adapterCallback.devices.getOrNull(position - selectedSize - 1)?.let { bindDevice(holder, it) }
            else -> holder.itemView.findViewById<TextView>(R.id.device_list_title_tv)?.text = adapterCallback.title
        }
    }

    private fun bindDevice(holder: DeviceListItemHolder, device: DeviceForList) {
        val thumb = isThumbNailMode || device.getLocalInfo().displayType == 1
        holder.detailedLayout?.visibility = if (thumb) View.GONE else View.VISIBLE
        holder.thumbLayout?.visibility = if (thumb) View.VISIBLE else View.GONE
        holder.getNameTv(thumb)?.text = device.getAlias()
        holder.getOnlineTv(thumb)?.setText(
            if (device.isOnline()) R.string.device_list_item_online else R.string.device_list_item_offline
        )
        holder.getSettingIv(thumb)?.setOnClickListener {
            mListListener?.onSettingClicked(device, device.getChannelID())
        }
        holder.itemView.setOnClickListener {
            if (!adapterCallback.isSelectionMode) mListListener?.onBeanClicked(device)
        }
        holder.itemView.setOnLongClickListener { mListListener?.onBeanLongClicked(device) ?: false }
    }

    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_DEVICE = 2
        const val TYPE_SELECTED = 3
    }
}
