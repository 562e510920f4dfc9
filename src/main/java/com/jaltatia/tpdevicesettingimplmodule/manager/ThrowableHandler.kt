package com.jaltatia.tpdevicesettingimplmodule.manager

import callbacks.ResponseHandler

/**
 * Reports any throwable to the callback as code -1, an empty payload and the throwable's string
 * form.
 */
class ThrowableHandler(private val callback: ResponseHandler<String>) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, "", it.toString())
    }
}
