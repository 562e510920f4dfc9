package com.jaltatia.devicelistmanagerexport.bean

/**
 * 供PipeManager使用的分享设备信息
 */
data class ShareListForPipeManager(val shareId: String, val subDevice: String)
