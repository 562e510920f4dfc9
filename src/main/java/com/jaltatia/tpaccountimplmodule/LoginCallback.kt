/*
 * Turns DeviceOperationCallback events into ResponseHandler<String> calls: onComplete becomes
 * onRequest, success sends code 0 with the account id, and failure sends the error code with
 * cloudId as the response.
 */
package com.jaltatia.tpaccountimplmodule

import callbacks.ResponseHandler
import devicelist.callback.DeviceOperationCallback

class LoginCallback(private val callback: ResponseHandler<String>, private val cloudId: String) :
    DeviceOperationCallback {
    @Override
    override fun onSuccess(accountId: String) {
        callback.onResponse(0, accountId, "")
    }

    @Override
    override fun onComplete() {
        callback.onRequest()
    }

    @Override
    override fun onFailure(errorCode: Int, errorMessage: String) {
        callback.onResponse(errorCode, cloudId, errorMessage)
    }

}
