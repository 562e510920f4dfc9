/*
 * Passes the error carried by a device response to the callback's error handler.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

class ReportResponseError(private val callback: WeatherForecastCallback, private val response: DevResponse) {
    fun run() {
        callback.onError(response.error)
    }
}
