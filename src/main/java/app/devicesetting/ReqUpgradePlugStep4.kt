/*
 * Reports error code -1 to the callback's onError; no other work happens.
 */
package app.devicesetting

fun ReqUpgradePlugStep4(callback: WeatherForecastCallback){
    callback.onError(-1)
}
