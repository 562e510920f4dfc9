/*
 * Tracks device ids awaiting a firmware-upgrade check plus whether the auto-upgrade dialog was
 * shown; callers add ids, read the show flag, then clearData resets both.
 */
package com.jaltatia.devmanager.ui.bean

import java.util.Collections

/**
 * <pre>
 *     @desc       : 升级提醒所需要的信息封装类，记录需要等待检测是否需要升级的DevId，以及弹窗是否已经展示过
 * </pre>
 */
data class FirmwareUpgradeNotificationInfo(
    val needNotifyFwUpgradeDeviceIds: MutableList<String> = Collections.synchronizedList(mutableListOf()),
    var isAutoFwUpgradeDialogHasShown: Boolean = false
) {
    /**
     * True only when at least one id is queued and the dialog has not shown.
     */
    val needShowAutoFwUpgradeDialog: Boolean
        get() = !needNotifyFwUpgradeDeviceIds.isEmpty() && !isAutoFwUpgradeDialogHasShown

    fun addNeedNotifyFwDeviceId(deviceId: String) {
        needNotifyFwUpgradeDeviceIds.add(deviceId)
    }

    fun clearData() {
        needNotifyFwUpgradeDeviceIds.clear()
        isAutoFwUpgradeDialogHasShown = false
    }
}
