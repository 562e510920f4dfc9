/*
 * Sends error code -2 to the callback's onError and returns immediately.
 */
package app.devicesetting

fun ReqUpgradePlugStep5First(callback: WeatherForecastCallback){
    callback.onError(-2)
}
