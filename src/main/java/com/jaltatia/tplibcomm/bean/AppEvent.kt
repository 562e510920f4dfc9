package com.jaltatia.tplibcomm.bean

/**
 * App event delivered on the bus: id of the request it answers, two ints (param0 is the result
 * code, param1 the error code), a long and an optional byte payload. An id of -1 marks an event
 * with no id set.
 */
open class AppEvent(
    val id: Int = -1,
    val param0: Int = 0,
    val param1: Int = 0,
    val lparam: Long = 0L,
    val buffer: ByteArray? = null
)
