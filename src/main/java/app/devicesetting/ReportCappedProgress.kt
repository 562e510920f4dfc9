/*
 * Reports progress under code 113, capped so that a progress of 150 is sent as 100.
 */
package app.devicesetting

import kotlin.math.min

class ReportCappedProgress(private val callback: WeatherForecastCallback, private val progress: Int) {
    fun run() {
        callback.onProgress(113, min(progress, 100))
    }
}
