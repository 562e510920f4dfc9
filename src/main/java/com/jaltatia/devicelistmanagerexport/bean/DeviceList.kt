package com.jaltatia.devicelistmanagerexport.bean

/**
 * 云设备列表获取返回接口
 */
data class DeviceList(val deviceList: List<DeviceListBean>, val nextIndex: Int)
