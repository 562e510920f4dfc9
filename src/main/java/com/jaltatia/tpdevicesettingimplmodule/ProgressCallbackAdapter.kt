/*
 * Relays a WeatherForecastCallback's error, progress, loading and success events one-to-one to a
 * TaskListener.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.WeatherForecastCallback
import app.device.callback.TaskListener

internal class ProgressCallbackAdapter(private val callback: TaskListener):
    WeatherForecastCallback {
    override fun onError(errorCode: Int) = callback.onError(errorCode)
    override fun onProgress(progressType: Int, progress: Int) = callback.onProgress(progressType, progress)
    override fun onLoading() = callback.onLoading()
    /**
     * The finish event reaches the listener as onCancel, not as onSuccess.
     */
    override fun onFinish() = callback.onCancel()
    override fun onSuccess() {callback.onSuccess()}
}
