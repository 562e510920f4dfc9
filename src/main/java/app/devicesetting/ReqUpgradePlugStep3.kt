/*
 * Reports error code -2 to the callback through onError, then returns.
 */
package app.devicesetting

fun ReqUpgradePlugStep3(callback: WeatherForecastCallback){
    callback.onError(-2)
}
