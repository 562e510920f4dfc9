package com.jaltatia.tpapm.lifecycle

import android.os.Handler
import android.os.HandlerThread

/**
 * The one background thread of the performance monitor, started on first use.
 */
object ApmHandlerThread {
    private val thread: HandlerThread by lazy {
        HandlerThread("TPAPM").apply { start() }
    }

    private val apmHandler: Handler by lazy { Handler(thread.looper) }

    @JvmStatic
    fun getHandler(): Handler = apmHandler
}
