package com.jaltatia.tplibcomm.bean

/**
 * 在GifDecodeBean的基础上加入事件类型
 */
data class GifDecodeEvent(
    val eventType: GifDecodeEventType = GifDecodeEventType.CANCEL,
    val bean: GifDecodeBean? = null,
)
