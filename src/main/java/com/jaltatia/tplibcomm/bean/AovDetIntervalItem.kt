package com.jaltatia.tplibcomm.bean

/**
 * AOV检测间隔选项数据
 */
data class AovDetIntervalItem(
    val detInterval: Int = 0,
    val name: String = ""
)
