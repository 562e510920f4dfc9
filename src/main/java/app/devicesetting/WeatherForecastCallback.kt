/*
 * Listener for success, error code, index/count progress, loading and finish.
 */
package app.devicesetting

interface WeatherForecastCallback {
    fun onSuccess()
    fun onError(error: Int)
    fun onProgress(index: Int, count: Int)
    fun onLoading()
    fun onFinish()
}
