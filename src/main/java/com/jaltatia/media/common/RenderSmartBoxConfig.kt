/*
 * Configures how smart-detection boxes are drawn. A caller-supplied filter decides for each
 * SmartData whether its box is drawn. An optional map from event type to RGB gives the border
 * colour as an opaque RGBA, or null when the map or the type is absent.
 */
package com.jaltatia.media.common

data class RenderSmartBoxConfig(
    val enable: Boolean = true,
    val enableEventColorMap: Boolean = false,
    val eventColorMap: HashMap<Int, RGB>? = null,
    val eventDataFilter: (SmartData) -> Boolean = { true },
    val enableFrameWarning: Boolean = false
) {

    /**
     * 事件数据是否可用，如果不可用，则不绘制框
     */
    fun checkSmartDataEnable(data: SmartData): Boolean =
        eventDataFilter.invoke(data)

    /**
     * 获取渲染框颜色
     */
    fun getBorderColor(type: Int): RGBA? = eventColorMap?.get(type)?.let { RGBA(it) }
}
