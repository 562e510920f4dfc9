/*
 * Reports a failed upgrade to the callback with error code -111.
 */
package app.devicesetting

internal suspend fun UpgradeError111Coroutine(callback: WeatherForecastCallback) {
    callback.onError(-111)
}
