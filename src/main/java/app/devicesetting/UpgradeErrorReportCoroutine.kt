/*
 * Passes the given error code to the callback's onError unchanged.
 */
package app.devicesetting

internal suspend fun UpgradeErrorReportCoroutine(callback: WeatherForecastCallback, i: Int) {
    callback.onError(i)
}
