/*
 * Security bulletin switches and push time, all set together by one update call.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

data class SecurityBulletinInfo(
    var isSecurityBulletinNotificationOpen: Boolean = false,
    var isSecurityBulletinOpen: Boolean = false,
    var pushTime: PushTime = PushTime()
){
    /**
     * Stores the passed PushTime object itself, so later changes to its timeString show up here
     * too.
     */
    fun updateDetStatus(isOpenNotification: Boolean, isOpenSecurityBulletin: Boolean, pushTime: PushTime){
        this.isSecurityBulletinNotificationOpen = isOpenNotification
        this.isSecurityBulletinOpen = isOpenSecurityBulletin
        this.pushTime = pushTime
    }
}
