/*
 * Reports a fixed error code of -110 to the callback when run.
 */
package app.devicesetting

class ReportUpgradeError110(private val callback: WeatherForecastCallback) {
    fun run() {
        callback.onError(-110)
    }
}
