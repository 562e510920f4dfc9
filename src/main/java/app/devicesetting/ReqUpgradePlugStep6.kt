/*
 * Delivers error code -2 to the given callback's onError and nothing else.
 */
package app.devicesetting

fun ReqUpgradePlugStep6(callback: WeatherForecastCallback){
    callback.onError(-2)
}
