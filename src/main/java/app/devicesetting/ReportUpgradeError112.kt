/*
 * Reports a fixed error code of -112 to the callback when run.
 */
package app.devicesetting

class ReportUpgradeError112(private val callback: WeatherForecastCallback) {
    fun run() {
        callback.onError(-112)
    }
}
