/*
 * Reports code 111 progress, reading the shared counter when run rather than when constructed.
 */
package app.devicesetting

import kotlin.jvm.internal.Ref

class ReportProgressAt111(private val callback: WeatherForecastCallback, private val progress: Ref.IntRef) {
    fun run() {
        callback.onProgress(111, progress.element)
    }
}
