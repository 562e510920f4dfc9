/*
 * Reports a failed upgrade to the callback with error code -6.
 */
package app.devicesetting

internal suspend fun UpgradeError6Coroutine(callback: WeatherForecastCallback) {
    callback.onError(-6)
}
