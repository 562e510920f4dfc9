/*
 * Relays WeatherForecastCallback events to a TaskListener with the same arguments, one call for
 * each event.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.TaskListener
import app.devicesetting.WeatherForecastCallback

class ForwardingProgressListener(private val listener: TaskListener) : WeatherForecastCallback {
    override fun onError(result: Int) {
        listener.onError(result)
    }

    override fun onProgress(total: Int, progress: Int) {
        listener.onProgress(total, progress)
    }

    override fun onLoading() {
        listener.onLoading()
    }

    override fun onSuccess() {
        listener.onSuccess()
    }

    /**
     * A finish event reaches the TaskListener as onCancel, so listeners see finish and cancel as
     * one event.
     */
    override fun onFinish() {
        listener.onCancel()
    }
}
