/*
 * Delivers error code -1 to the given callback's onError, then returns.
 */
package app.devicesetting

fun ReqUpgradePlugStep8(callback: WeatherForecastCallback){
    callback.onError(-1)
}
