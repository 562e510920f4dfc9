/*
 * Sends error code -1 to the callback's onError and returns immediately.
 */
package app.devicesetting

fun ReqUpgradePlugStep5Second(callback: WeatherForecastCallback){
    callback.onError(-1)
}
