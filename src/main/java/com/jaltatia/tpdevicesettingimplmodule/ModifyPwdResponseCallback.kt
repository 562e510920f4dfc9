/*
 * Adapts a DevCallback to a ResponseHandler, passing loading on as onRequest and each
 * DevResponse's error and data with an empty message.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.DevCallback
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse

class ModifyPwdResponseCallback(val callback: ResponseHandler<String>) : DevCallback {
    override fun onLoading() {
        callback.onRequest()
    }

    override fun onResponse(response: DevResponse) {
        callback.onResponse(response.error, response.data, "")
    }
}
