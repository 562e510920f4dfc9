/*
 * Reports code 112 progress at a fixed value of 100 when run.
 */
package app.devicesetting

class ReportProgressAt112(private val callback: WeatherForecastCallback) {
    fun run() {
        callback.onProgress(112, 100)
    }
}
