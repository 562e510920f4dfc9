/*
 * Reports a failed upgrade to the callback with error code -112.
 */
package app.devicesetting

internal suspend fun UpgradeError112Coroutine(callback: WeatherForecastCallback) {
    callback.onError(-112)
}
