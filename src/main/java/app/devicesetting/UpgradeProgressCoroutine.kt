/*
 * Reports progress i under code 113, capped: 150 becomes 100.
 */
package app.devicesetting

internal suspend fun UpgradeProgressCoroutine(callback: WeatherForecastCallback, i: Int) {
    callback.onProgress(113, i.coerceAtMost(100))
}
