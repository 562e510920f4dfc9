/*
 * Bridges ResponseHandler<String> to a string ResultListener, so each response's code, body and
 * error text and each request start reach it unchanged.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.ResultListener
import callbacks.ResponseHandler

class ForwardingStringRequestCallback(private val listener: ResultListener<String>) : ResponseHandler<String> {
    override fun onResponse(result: Int, res: String, error: String) {
        listener.onResult(result, res, error)
    }

    override fun onRequest() {
        listener.onRequest()
    }
}
