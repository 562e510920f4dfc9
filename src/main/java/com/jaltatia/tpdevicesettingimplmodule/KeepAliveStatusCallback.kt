/*
 * Turns a device response into a keep-alive status for a SimpleProgressListener, always passing
 * the response's error code alongside it.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.DevCallback
import app.device.callback.SimpleProgressListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerCloudResponseBean

class KeepAliveStatusCallback(private val dataFetchListener: SimpleProgressListener) : DevCallback {

    override fun onLoading() {
        dataFetchListener.onLoading()
    }

    override fun onResponse(devResponse: DevResponse) {
        if (devResponse.error == 0) {
            // If the body does not parse or lowPowerCloud or cloudStatus is missing, the status
            // falls back to 0. That is the same value reported for a nonzero error.
            TPGson.fromJson(devResponse.data, LowPowerCloudResponseBean::class.java)?.lowPowerCloud?.cloudStatus?.let {
                dataFetchListener.onProgress(devResponse.error, it.keepAliveStatus)
            } ?: dataFetchListener.onProgress(devResponse.error, 0)

        } else {
            dataFetchListener.onProgress(devResponse.error, 0)
        }
    }
}
