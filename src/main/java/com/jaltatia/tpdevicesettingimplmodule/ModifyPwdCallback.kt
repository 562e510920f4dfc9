/*
 * Adapts a device-add FinishCallback to a ResponseHandler: loading becomes onRequest, and finish
 * sends the code with empty data and its network error message.
 */
package com.jaltatia.tpdevicesettingimplmodule

import deviceadd.FinishCallback
import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ModifyPwdCallback(val callback: ResponseHandler<String>) : FinishCallback {
    override fun onLoading() {
        callback.onRequest()
    }

    override fun onFinish(errorCode: Int) {
        callback.onResponse(errorCode, "", TPNetworkContext.getErrorMessage(errorCode))
    }
}
