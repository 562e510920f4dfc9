package com.jaltatia.tplibcomm.bean

/**
 * 设备批量设置ipc密码结果
 */
data class DeviceBatchSetPwdResultBean(val deviceID:Long, val errorCode:Int)
