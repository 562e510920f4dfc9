/*
 * Bridges a DevCallback to a FinishListener, passing both the error code and the raw data of each
 * response and relaying loading notices unchanged.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.DevCallback
import app.device.callback.FinishListener
import com.jaltatia.deviceinfoliststorage.DevResponse

/**
 * DevCallback实现类，用于设置接口回调
 */
internal class DataCallback(private val listener: FinishListener) : DevCallback {

    override fun onResponse(response: DevResponse) {
        this.listener.onFinish(response.error, response.data)
    }

    override fun onLoading() {
        this.listener.onLoading()
    }

}
