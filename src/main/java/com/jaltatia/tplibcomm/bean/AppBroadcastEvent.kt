package com.jaltatia.tplibcomm.bean

/**
 * App-wide broadcast with the same payload as [AppEvent]; param0 tells what happened (for
 * example 10: the device groups changed).
 */
class AppBroadcastEvent(
    id: Int = -1,
    param0: Int = 0,
    param1: Int = 0,
    lparam: Long = 0L,
    buffer: ByteArray? = null
) : AppEvent(id, param0, param1, lparam, buffer)
