/*
 * Adapts a ResponseHandler so that only its Int result reaches the lambda.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler

class CountRequestCallback(private val callback: (Int) -> Unit) : ResponseHandler<Int> {
    override fun onResponse(code: Int, result: Int, error: String) {
        callback(result)
    }
}
