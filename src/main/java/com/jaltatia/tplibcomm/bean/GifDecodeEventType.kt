package com.jaltatia.tplibcomm.bean

/**
 * What a queued [GifDecodeEvent] asks the decoder to do.
 */
enum class GifDecodeEventType {
    NEED_DECODE,
    CANCEL
}
