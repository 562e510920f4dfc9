package com.jaltatia.devicelistmanagerexport.bean

/**
 * desc   : 设置标签
 */
data class OtherTag(
    /**
     * 标签 JSON 字符串
     */
    val tagJson: String
)
