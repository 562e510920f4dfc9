/*
 * Relays a DevCallback's events to a StatusListener: loading is forwarded as is, and a response is
 * forwarded only as its error code.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.DevCallback
import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.DevResponse

/**
 * DevCallback实现类，用于设置接口回调
 */
internal class ErrorCodeCallback(private val listener: StatusListener) : DevCallback {

    override fun onResponse(response: DevResponse) {
        this.listener.onFinish(response.error)
    }

    override fun onLoading() {
        this.listener.onLoading()
    }

}
