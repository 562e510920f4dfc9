/*
 * Passes error code -2 to the given callback's onError, then returns.
 */
package app.devicesetting

fun ReqUpgradePlugStep17(callback: WeatherForecastCallback){
    callback.onError(-2)
}
