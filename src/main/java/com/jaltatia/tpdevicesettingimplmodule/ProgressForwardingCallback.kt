/*
 * Passes each WeatherForecastCallback event to the TaskListener method of the same name, with
 * arguments in the same order. The one exception is onFinish.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.WeatherForecastCallback
import app.device.callback.TaskListener

/**
 * 自定义的 WeatherForecastCallback 类，用于将各状态和事件转发给 TaskListener
 */
class ProgressForwardingCallback(private val taskListener: TaskListener) : WeatherForecastCallback {
    override fun onLoading() {
        taskListener.onLoading()
    }

    override fun onProgress(progress: Int, errCode: Int) {
        taskListener.onProgress(progress, errCode)
    }

    override fun onError(errCode: Int) {
        taskListener.onError(errCode)
    }

    override fun onSuccess() {
        taskListener.onSuccess()
    }

    override fun onFinish() {
        // onFinish is mapped to onCancel, so the listener receives a finished callback as a cancel
        // event.
        taskListener.onCancel()
    }
}
