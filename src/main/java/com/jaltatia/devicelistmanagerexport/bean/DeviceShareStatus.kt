/*
 * Pairs a hint string with a share or deposit state and maps that state to a drawable resource ID
 * for the device's marker icon.
 */
package com.jaltatia.devicelistmanagerexport.bean

import resources.R

class DeviceShareStatus(val hintString: String, val shareStatus: ShareStatus = ShareStatus.NORMAL) {
    enum class ShareStatus {
        NORMAL,
        SHARING,
        SHARE_FROM,
        DEPOSITING,
        DEPOSIT_FROM
    }

    /**
     * 获取标识图标
     */
    fun getValidShareImageResource(): Int {
        // NORMAL is the only state that reaches else, so it gets the same drawable as SHARING;
        // DEPOSITING and DEPOSIT_FROM also share a single drawable.
        return when (shareStatus) {
            ShareStatus.SHARING -> R.drawable.share_from_normal //分享去向
            ShareStatus.SHARE_FROM -> R.drawable.share_to_normal //分享来自
            ShareStatus.DEPOSITING -> R.drawable.deposit_from_normal //共享去向
            ShareStatus.DEPOSIT_FROM -> R.drawable.deposit_from_normal //共享来自
            else -> R.drawable.share_from_normal
        }
    }
}
