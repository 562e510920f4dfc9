/*
 * Maps RequestCallback2 onto ProgressCallback: responses report their error code through onFinish,
 * error codes go to onProgress, and request notices pass through.
 */
package com.jaltatia.tpdevicesettingimplmodule

import com.jaltatia.deviceinfoliststorage.DevResponse
import app.devicesetting.RequestCallback2
import net.melsatia.ProgressCallback

internal class RequestCallbackAdapterN(private val callback: ProgressCallback) :
    RequestCallback2 {
    override fun onResponse(resp: DevResponse) = callback.onFinish(resp.error)
    override fun onErrorCode(errorCode: Int) = callback.onProgress(errorCode)
    override fun onRequest() = callback.onRequest()
}
