/*
 * Adapts a DevCallback to a StatusListener. Loading passes through, and each response is reduced
 * to its error code for onFinish, which drops the data.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.DevCallback
import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.DevResponse

class FinishForwardingCallback(private val taskListener: StatusListener) : DevCallback {
    override fun onLoading() {
        taskListener.onLoading()
    }

    override fun onResponse(resp: DevResponse) {
        taskListener.onFinish(resp.error)
    }
}
