package com.jaltatia.tplibcomm.bean

import java.util.ArrayList

/**
 * 设备批量设置ipc密码
 */
data class DeviceBatchSetPwdResponse(val errorCode:Int, val resultList:ArrayList<DeviceBatchSetPwdResultBean>)
