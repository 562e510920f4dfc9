/*
 * Renders devices in a batch firmware upgrade list, one row per DeviceUpgradeItem, whose uiStatus
 * decides the status icon, the version line and whether the MAC or an error line shows.
 * onBindViewHolder fills text from UpgradeDeviceInfo, hands the icon to updateStatusIcon and the
 * device picture to MineManagerImpl.loadDeviceImg, using a coroutine scope fetched from
 * getLoadCoverScope on every bind. The spinning icon for UPGRADING starts in updateStatusIcon and
 * is restarted when a row attaches to the window. Row taps go to the optional
 * OnDeviceClickListener with the holder's current position.
 */
package ui.upgradefeedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.anim as AnimRes
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringIds
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpmineimplmodule.mine.manager.UpgradeDeviceInfo
import kotlinx.coroutines.CoroutineScope
import mine.manager.MineManagerImpl
import viewbinding.UpgradeDeviceItemBinding

class UpgradeDeviceAdapter(
    private val dataList: ArrayList<DeviceUpgradeItem>,
    private val listener: OnDeviceClickListener? = null,
    private val getLoadCoverScope: () -> CoroutineScope
) : RecyclerView.Adapter<UpgradeDeviceAdapter.UpgradeDeviceViewHolder>() {

    interface OnDeviceClickListener {
        fun onItemClick(position: Int, item: DeviceUpgradeItem)
    }


    class UpgradeDeviceViewHolder(binding: UpgradeDeviceItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val statusIcon: ImageView = binding.batchUpgradeStatusIv
        val deviceIcon: ImageView = binding.batchUpgradeDeviceIv
        val nameText: TextView = binding.batchUpgradeDeviceNameTv
        val ipText: TextView = binding.batchUpgradeDeviceIpTv
        val macText: TextView = binding.batchUpgradeDeviceMacTv
        val versionText: TextView = binding.batchUpgradeDeviceVersionTv
        val upgradeStatusText: TextView = binding.batchUpgradeDeviceUpgradeStatusTv
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int,
    ): UpgradeDeviceViewHolder {
        val binding = UpgradeDeviceItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return UpgradeDeviceViewHolder(binding)
    }


    /**
     * Every branch formats newFirmwareVersion; FAIL and SUCCESS use their own templates, while
     * CHECKED, UNCHECKED and UPGRADING share the plain version template.
     */
    fun getStatusText(status: UpgradeStatus2, deviceInfo: UpgradeDeviceInfo): String {
        return when (status) {
            UpgradeStatus2.FAIL -> BaseApplication.BASEINSTANCE.getString(
                StringIds.upgradeFailedFormat,
                deviceInfo.newFirmwareVersion
            )

            UpgradeStatus2.SUCCESS-> BaseApplication.BASEINSTANCE.getString(
                StringIds.upgradeSuccessFormat,
                deviceInfo.newFirmwareVersion
            )
            else ->BaseApplication.BASEINSTANCE.getString(
                StringIds.upgradeVersionFormat,
                deviceInfo.newFirmwareVersion
            )
        }
    }


    override fun onBindViewHolder(
        holder: UpgradeDeviceViewHolder,
        position: Int,
    ) {

        // A position outside dataList leaves the row unbound instead of throwing.
        val item = dataList.getOrNull(position) ?: return
        val deviceInfo = item.info
        val status = item.uiStatus
        holder.nameText.text = deviceInfo.name
        // Stands in for an empty IP or MAC, so a device with an empty ip shows this unknown-info
        // text inside the IP template.
        val emptyValue =
            BaseApplication.BASEINSTANCE.getString(StringIds.unknownInfo)
        val context = BaseApplication.BASEINSTANCE
        holder.ipText.text = context.getString(
            StringIds.ipFormat, deviceInfo.ip.ifEmpty {
                emptyValue
            })

        holder.macText.text = context.getString(
            StringIds.macFormat, deviceInfo.mac.ifEmpty { emptyValue })
        holder.versionText.text = getStatusText(status, deviceInfo)

        updateStatusIcon(holder.statusIcon, status)

        // Each branch sets both upgradeStatusText and macText visibility because holders are
        // recycled; leaving one untouched would keep a previous row's state. Only FAIL shows the
        // error description, built from the device's error code, ID and list type, in the failure
        // colour.
        when (status) {
            UpgradeStatus2.FAIL -> {
                holder.upgradeStatusText.text =
                    MineManagerImpl.getErrorDescription(deviceInfo.errorCode,deviceInfo.devID,deviceInfo.listType)
                holder.upgradeStatusText.setTextColor(
                    holder.upgradeStatusText.context.getColor(
                        ColorRes.upgradeFailText
                    )
                )
                holder.upgradeStatusText.visibility = View.VISIBLE
                holder.macText.visibility = View.GONE
            }

            UpgradeStatus2.SUCCESS -> {
                holder.upgradeStatusText.visibility = View.GONE
                holder.macText.visibility = View.GONE
            }

            else -> {
                holder.upgradeStatusText.visibility = View.GONE
                holder.macText.visibility = View.VISIBLE
            }
        }




        // The scope is fetched through the lambda on each bind rather than stored, so the loader
        // always gets whatever scope the lambda currently returns.
        MineManagerImpl.loadDeviceImg(
            getLoadCoverScope.invoke(), deviceInfo.devID, deviceInfo.channelID, deviceInfo.listType,
            holder.deviceIcon
        )

        holder.itemView.setOnClickListener { view ->
            handleItemClick(holder, item, view)
        }


    }


    private fun handleItemClick(
        holder: UpgradeDeviceViewHolder,
        device: DeviceUpgradeItem,
        view: View
    ) {
        // adapterPosition is read at tap time, so it reflects moves since binding; RecyclerView
        // returns NO_POSITION (-1) while the holder awaits a layout update.
        listener?.onItemClick(holder.adapterPosition, device)
    }

    override fun getItemCount(): Int = dataList.size
    /**
     * Re-runs updateStatusIcon only for UPGRADING rows, restarting the rotation when a row comes
     * back on screen; other statuses keep the icon set at bind.
     */
    override fun onViewAttachedToWindow(holder: UpgradeDeviceViewHolder) {
        super.onViewAttachedToWindow(holder)
        val item = dataList.getOrNull(holder.adapterPosition) ?: return
        val status = item.uiStatus
        if (status == UpgradeStatus2.UPGRADING) {
            updateStatusIcon(holder.statusIcon, status)
        }
    }

    /**
     * The when covers all five UpgradeStatus2 values with no else, so a new enum value will not
     * compile until it gets a drawable.
     */
    fun updateStatusIcon(view: ImageView, status: UpgradeStatus2) {
        val context = view.context
        val drawableRes = when (status) {
            UpgradeStatus2.CHECKED -> DrawableRes.statusChecked
            UpgradeStatus2.UNCHECKED -> DrawableRes.statusUnchecked
            UpgradeStatus2.UPGRADING -> DrawableRes.statusUpgrading
            UpgradeStatus2.SUCCESS -> DrawableRes.statusSuccess
            UpgradeStatus2.FAIL -> DrawableRes.statusFail
        }
        view.setImageDrawable(ContextCompat.getDrawable(context, drawableRes))
        if (status == UpgradeStatus2.UPGRADING) {
            // An existing animation is reused and restarted instead of loading a new one on every
            // call.
            if (view.animation == null) {
                view.animation =
                    AnimationUtils.loadAnimation(view.context, AnimRes.loading_rotate)
            }
            view.animation?.start()
        } else {
            // Other statuses cancel and drop any rotation, so a recycled view that spun for an
            // earlier UPGRADING row stops.
            view.animation?.cancel()
            view.animation = null
        }
    }

}
