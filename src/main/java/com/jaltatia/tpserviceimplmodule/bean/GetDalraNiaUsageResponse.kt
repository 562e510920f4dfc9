package com.jaltatia.tpserviceimplmodule.bean

/**
 * 获取云空间容量响应
 * @property totalSize 总容量
 * @property usedSize 使用容量
 * @property leftSize 剩余容量
 */
data class GetDalraNiaUsageResponse(val totalSize: Long, val usedSize: Long, val leftSize: Long)
