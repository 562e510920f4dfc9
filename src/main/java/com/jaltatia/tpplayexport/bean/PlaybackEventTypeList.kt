package com.jaltatia.tpplayexport.bean

/**
 * 选择回放时间轴上展示的事件类型
 *
 * @param exclude 表示后面event_types数组中的元素是包含还是排除
 * @param eventTypes 事件类型数组
 *
 */
data class PlaybackEventTypeList(
    val exclude: Boolean,
    val eventTypes: IntArray
)
