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

/**
 * The list's format prompts (written from MainActivity's and the Wi-Fi direct list's callers):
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
