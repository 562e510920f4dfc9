/*
 * Implements DevCallback by delegating to a StatusListener: onLoading maps directly, and
 * onResponse passes only the response's error code.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.DevCallback
import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.DevResponse

internal class FinishCallback(private val listener: StatusListener) : DevCallback {

    override fun onResponse(response: DevResponse) {
        this.listener.onFinish(response.error)
    }

    override fun onLoading() {
        this.listener.onLoading()
    }

}
