/*
 * Signals error code -2 through the callback's onError with no other effect.
 */
package app.devicesetting

fun ReqUpgradePlugStep19(callback: WeatherForecastCallback){
    callback.onError(-2)
}
