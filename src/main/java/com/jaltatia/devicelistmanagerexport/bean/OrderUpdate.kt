package com.jaltatia.devicelistmanagerexport.bean

/**
 * desc   : 更新顺序
 */
data class OrderUpdate(
    /**
     * 要交换位置的 devId，此 devId 交换到 afterDeviceId 后面
     */
    val afterDeviceId: String
)
