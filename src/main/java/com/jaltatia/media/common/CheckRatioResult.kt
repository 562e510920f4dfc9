package com.jaltatia.media.common

/**
 * 选中画面比例
 * [advisedScaleMode] 比例类型
 * [advisedRatio] 比例数值
 */
data class CheckRatioResult(
    var advisedRatio: Float? = null,
    var advisedScaleMode: Int? = null
)
