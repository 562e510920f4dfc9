/*
 * Reports code 111 progress using the shared counter's value at the moment it runs.
 */
package app.devicesetting

import kotlin.jvm.internal.Ref

class ReportProgressAt111Repeat(private val callback: WeatherForecastCallback, private val progress: Ref.IntRef) {
    fun run() {
        callback.onProgress(111, progress.element)
    }
}
