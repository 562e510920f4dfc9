package com.jaltatia.devicelistmanagerexport.bean

/**
 * desc   : 设备列表包装类
 */
class DevicesWrapper(val devices: List<DeviceListBean>)
