/*
 * Reports a fixed error code of -1 to the callback when run.
 */
package app.devicesetting

class ReportUpgradeError1(private val callback: WeatherForecastCallback) {
    fun run() {
        callback.onError(-1)
    }
}
