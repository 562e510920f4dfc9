/*
 * Reads dev_status into a SmartLockStatus; the constructor default is a fresh SmartLockStatus
 * rather than null.
 */
package com.jaltatia.devmanager.ui.bean

import com.jaltatia.devicelistmanagerexport.bean.SmartLockStatus
import com.google.gson.annotations.SerializedName

class RespDevManager(
    @field:SerializedName("dev_status") val devStatus: SmartLockStatus = SmartLockStatus()
)
