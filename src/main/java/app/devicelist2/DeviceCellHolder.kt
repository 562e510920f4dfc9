/*
 * Binds one device row in a selectable device list: the name, an optional share-status line with a
 * shared-by-me or shared-by-others icon, a cover image scaled by the device's video traits, and a
 * selection icon. bind stores the OnItemActionListener before anything else, because
 * updateSelectStatus reads it to ask whether the row is selected. Share status comes from the
 * device looked up in the device list service. Row clicks report the adapter position at click
 * time, not at bind time.
 */
package app.devicelist2

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils

import me.DeviceInfo2

import app.utils.CommonHelper

import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.id as IdRes

import devicelist.ServiceLocator

import androidx.core.content.ContextCompat

class DeviceCellHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    /**
     * Callbacks the list supplies: click handling by position, plus the selection state that
     * decides the select icon.
     */
    interface OnItemActionListener {
        fun onItemClicked(position: Int)
        fun isItemSelected(position: Int): Boolean
    }

    private val selectStatusView = itemView.findViewById<ImageView>(IdRes.device_select_status_iv)

    private val coverView = itemView.findViewById<ImageView>(IdRes.device_cover_iv)

    private val nameView = itemView.findViewById<TextView>(IdRes.device_name_tv)

    private val statusLayout = itemView.findViewById<View>(IdRes.device_status_layout)

    private val statusIconView = itemView.findViewById<ImageView>(IdRes.device_status_iv)

    private val statusTextView = itemView.findViewById<TextView>(IdRes.device_status_tv)

    /**
     * Replaced on every bind; before the first bind it is null, so updateSelectStatus shows the
     * unselected icon.
     */
    private var listener: OnItemActionListener? = null

    fun isCorridorFitCenter(device: DeviceInfo2): Boolean {
        if (!device.isSupportCorridor) {
            return false
        }
        // Only corridor devices reach this; a mapped value of 0 or 1 gives FIT_CENTER, and any
        // other value gives FIT_XY in getScaleType.
        val oriVal = CommonHelper.mapCodeValue(device.imageSwitchFlipType, device.imageSwitchRotateType)
        return oriVal == 1 || oriVal == 0
    }

    fun getScaleType(device: DeviceInfo2): ImageView.ScaleType {
        // Checks run in order, so the first match wins: a fisheye device that also streams
        // vertically gets CENTER_CROP. A corridor device whose mapped value is 2 falls through to
        // FIT_XY.
        return if (device.isSupportFishEye || device.isOnlySupport4To3Ratio) {
            ImageView.ScaleType.CENTER_CROP
        } else if (device.isDualStitching || device.isStreamVertical) {
            ImageView.ScaleType.FIT_CENTER
        } else if (device.isSupportCorridor) {
            if (isCorridorFitCenter(device)) {
                ImageView.ScaleType.FIT_CENTER
            } else {
                ImageView.ScaleType.FIT_XY
            }
        } else {
            ImageView.ScaleType.FIT_XY
        }
    }

    fun bind(context: Context, device: DeviceInfo2, listener: OnItemActionListener) {
        this.listener = listener

        updateSelectStatus()
        TPViewUtils.setText(nameView, device.deviceName)

        val channelID = device.channelID
        val deviceForList = ServiceLocator.accessDeviceListService().getDeviceById(device.deviceID, device.listType)
        // A channelID of -1 means the status is read from the device itself; otherwise it comes
        // from the channel bean, and a missing bean leaves statusText null, which hides the layout
        // below.
        val statusText = if (channelID != -1) {
            deviceForList.getChannelBeanByID(channelID)?.getShareStatusString(context)
        } else {
            deviceForList.getShareStatusString(context)
        }
        if (TextUtils.isEmpty(statusText)) {
            TPViewUtils.setVisibility(View.GONE, statusLayout)
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, statusLayout)
            TPViewUtils.setImageDrawable(
                statusIconView,
                ContextCompat.getDrawable(
                    context,
                    if (deviceForList.isOthers()) DrawableIds.sharedByOthersIcon else DrawableIds.sharedByMeIcon
                )
            )
            TPViewUtils.setText(statusTextView, statusText)
        }

        val scaleType = getScaleType(device)
        TPViewUtils.setScaleType(coverView, scaleType)
        // FIT_CENTER can leave the cover's margins uncovered, so those rows get the primary
        // background color and every other scale type gets the secondary one.
        TPViewUtils.setBackgroundColor(
            coverView,
            ContextCompat.getColor(
                context,
                if (scaleType == ImageView.ScaleType.FIT_CENTER)
                    ColorRes.backgroundColorPrimary else ColorRes.backgroundColorSecondary
            )
        )
        // The placeholder goes in first, so a recycled row never keeps the previous device's cover
        // while the new one loads or when no cover exists.
        TPViewUtils.setImageDrawable(coverView, ContextCompat.getDrawable(context, DrawableIds.deviceCoverPlaceholder))

        val cover = IPCPlayerManager.getDeviceCover(device.devID, channelID)
        if (!TextUtils.isEmpty(cover)) {
            // The loader options turn memory and disk caching off, so the loader is asked not to
            // keep or reuse a cached copy of the cover.
            TPImageLoaderUtil.getInstance().loadImg(
                context, cover, coverView,
                TPImageLoaderOptions().setMemoryCache(false).setDiskCache(false)
            )
        }
        TPViewUtils.setOnClickListenerTo(View.OnClickListener {
            listener.onItemClicked(adapterPosition)
        }, itemView)
    }

    /**
     * Can be called on its own to refresh just the check icon after the selection changes; it uses
     * the application context, so it needs no Context argument.
     */
    fun updateSelectStatus() {
        TPViewUtils.setImageDrawable(
            selectStatusView,
            ContextCompat.getDrawable(
                BaseApplication.getInstance(),
                if (listener?.isItemSelected(adapterPosition) == true) DrawableIds.selectedIcon else DrawableIds.unselectedIcon
            )
        )
    }
}
