/*
 * Reports code 112 progress at a fixed value of 100 each time it runs.
 */
package app.devicesetting

class ReportProgressAt112Repeat(private val callback: WeatherForecastCallback) {
    fun run() {
        callback.onProgress(112, 100)
    }
}
