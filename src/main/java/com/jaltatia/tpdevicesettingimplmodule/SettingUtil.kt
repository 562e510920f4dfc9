package com.jaltatia.tpdevicesettingimplmodule

import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo

object SettingUtil {

    /** Whether the list holds a storage slot at index that names a disk, the disk a request can address. */
    fun hasStorageAt(list: List<DeviceStorageInfo>?, index: Int): Boolean {
        val item = list?.getOrNull(index) ?: return false
        return !item.diskName.isNullOrEmpty()
    }
}
