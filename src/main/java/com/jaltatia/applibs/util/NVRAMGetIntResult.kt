package com.jaltatia.applibs.util

/**
 * 读取NVRAM数据的返回数据实体类
 */

data class NVRAMGetIntResult(val errorCode: Int, val result: Int)
