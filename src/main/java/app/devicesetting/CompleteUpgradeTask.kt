/*
 * Wraps a callback so that running it signals the operation has finished.
 */
package app.devicesetting

class CompleteUpgradeTask(private val callback: WeatherForecastCallback) {
    fun run() {
        callback.onFinish()
    }
}
