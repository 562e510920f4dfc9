@file:JvmName("DeviceListUtilsKt2")

package app.devicelist

import app.utils.getDeviceCoverPath
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.melsaro.ipc.R
import devicelist.getDeviceListManager
import android.annotation.SuppressLint
import android.net.wifi.WifiManager
import android.view.MotionEvent
import android.view.View
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import devicelist.ServiceLocator
import kotlinx.coroutines.CoroutineScope

/**
 * The list's format prompts (for MainActivity and the Wi-Fi direct list):
 * the devices of a list type whose hard disks or SD cards are unformatted are offered for
 * formatting, and the listener gets them only when the user confirms.
 */
private fun unformattedDevices(listType: Int, test: (DeviceForList) -> Boolean): List<DeviceForList> =
    getDeviceListManager().getDevicesByType(listType).filterNotNull().filter(test)

private fun showFormatPrompt(activity: Activity, fm: FragmentManager, tag: String, title: String, onConfirm: () -> Unit) {
    TipsDialog.newInstance(title, null, false, false)
        .addButton(1, activity.getString(R.string.common_cancel))
        .addButton(2, activity.getString(R.string.common_confirm))
        .setOnClickListener { button, dialog ->
            dialog.dismiss()
            if (button == 2) onConfirm()
        }
        .show(fm, tag)
}

/**
 * Returns whether a prompt was shown, that is whether any device has an unformatted hard disk.
 */
fun checkUnformatHdd(activity: Activity, listType: Int, fm: FragmentManager, tag: String, listener: OnDeviceListChangedListener): Boolean {
    val devices = unformattedDevices(listType) { it.unFormatHardDiskNum > 0 }
    if (devices.isEmpty()) return false
    val count = devices.sumOf { it.unFormatHardDiskNum }
    showFormatPrompt(activity, fm, tag, activity.getString(R.string.un_format_hdd_detect, count)) {
        listener.onDeviceListChanged(devices, count)
    }
    return true
}

fun showUnformatSdDialog(activity: Activity, listType: Int, fm: FragmentManager, tag: String, listener: OnDeviceListUpdatedListener) {
    val devices = unformattedDevices(listType) { it.isUnFormatSD }
    if (devices.isEmpty()) return
    showFormatPrompt(activity, fm, tag, activity.getString(R.string.un_format_sd_detect_device_list, devices.size)) {
        listener.onDeviceListUpdated(devices)
    }
}

/**
 * Routers (wireless and SMB) are named after their model when the cloud gives them no alias.
 */
fun isWirelessRouterType(deviceType: String?): Boolean = deviceType == "WIRELESSROUTER" || deviceType == "SMBROUTER"

/**
 * A mesh device found by a router is offered for adding only to a signed-in account, and only while
 * the router has room for another extender (at most 7, as the hyfi scan counts them).
 */
fun shouldShowAlarm(type: Int, hyfiExtCount: Int, isLogin: Boolean): Boolean = isLogin && hyfiExtCount < 7

/**
 * Downloads each channel's preview thumbnail of a device to the channel's cover file; a channel
 * with no cover file is skipped. The callback gets each download's progress as DownloadCallback
 * reports it.
 */
fun downloadPreviewThumbs(device: DeviceForList, callback: (Int, Int, Long, String) -> Unit) {
    val channelIds = if (device.isSingleChannel) listOf(device.getChannelID()) else device.getChannelList().map { it.getChannelID() }
    for (channelId in channelIds) {
        val coverPath = getDeviceCoverPath(device.getCloudDeviceID(), channelId) ?: continue
        TPDownloadManager.downloadPreviewThumb(device.getCloudDeviceID(), channelId, 0, coverPath, object : DownloadCallback {
            override fun onCallback(actionType: Int, errorCode: Int, size: Long, currentPath: String) {
                callback(actionType, errorCode, size, currentPath)
            }
        })
    }
}

/**
 * The channel cards' helpers (for BaseChannelListAdapter): a press shrinks the
 * card a little; the click itself goes on to the view's click listener.
 */
@SuppressLint("ClickableViewAccessibility")
fun addClickScale(view: View, target: View) {
    view.setOnTouchListener { _, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> target.animate().scaleX(0.96f).scaleY(0.96f).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> target.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        false
    }
}

/**
 * Whether a click on the device's card goes to the firmware upgrade prompt first: an own, online
 * device with a new cloud firmware, reminded at most once a week (the setting service's rule).
 */
fun isAvailableCloudDevice(device: DeviceForList): Boolean =
    isUpgradeRequired(device) && ServiceLocator.accessDeviceSettingService()
        .isNeedFirmwareUpgradeRemind(device.deviceID, device.listType, -1)

/**
 * The channel's cloud-storage icon from the plan the cloud-service module holds for it: shown when
 * there is a plan, selected while it is in use, activated once expired; then onLoaded runs.
 */
fun loadCloudStorage(cover: ChannelCover, cloudDeviceId: String, channelId: Int, listType: Int, onLoaded: () -> Unit) {
    val state = ServiceLocator.accessDeviceSettingService().getCloudServiceState(cloudDeviceId, channelId, listType, false)
    cover.setCloudStorageIcon(
        state != -1,
        state == CloudStorageServiceInfo.SERVICE_STATE_USING,
        state == CloudStorageServiceInfo.SERVICE_STATE_EXPIRED
    )
    onLoaded()
}

/**
 * The device's battery level on the card, as the preview asks for it; an offline device shows
 * none unless showWhenOffline.
 */
fun loadBatteryStatus(cover: ChannelCover, device: DeviceForList, showWhenOffline: Boolean, scope: CoroutineScope) {
    if (!device.isOnline() && !showWhenOffline) {
        cover.setBatteryState(false, 0)
        return
    }
    ServiceLocator.accessDeviceSettingService().reqPreviewBatteryInfo(scope, device.getDevID(), device.getChannelID(), device.listType) { info ->
        cover.setBatteryState(info.isDataValid, info.percent)
    }
}

/**
 * The Wi-Fi signal (five levels) the device last reported; none when it reported none, or for an
 * offline device unless showWhenOffline.
 */
fun loadWifiSignal(cover: ChannelCover, device: DeviceForList, showWhenOffline: Boolean) {
    val info = if (device.isOnline() || showWhenOffline) {
        TPDeviceInfoStorageContext.getWifiConnectionInfo(device.getDevID(), -1, device.listType)
    } else {
        null
    }
    @Suppress("DEPRECATION")
    cover.setWifiSignal(if (info == null) -1 else WifiManager.calculateSignalLevel(info.rssi, 5))
}
