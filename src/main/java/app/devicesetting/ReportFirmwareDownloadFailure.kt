/*
 * Refreshes the device cache through the manager, then reports the first value of the result pair
 * as the error code.
 */
package app.devicesetting

class ReportFirmwareDownloadFailure(
    private val callback: WeatherForecastCallback,
    private val result: Pair<Int, Int>
) {
    fun run() {
        refreshDeviceCache(DeviceSettingManagerImpl, "req doDownloadFirmware failed")
        callback.onError(result.first)
    }
}
