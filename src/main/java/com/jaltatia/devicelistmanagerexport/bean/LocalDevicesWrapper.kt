package com.jaltatia.devicelistmanagerexport.bean

/**
 * desc   : 本地设备列表包装类
 */
class LocalDevicesWrapper(val devices: List<LocalDeviceCacheBean>)
