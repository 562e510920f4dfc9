/*
 * Reports error code -1 to the callback's onError, synchronously on the calling thread.
 */
package app.devicesetting

fun ReqUpgradePlugStep1(callback: WeatherForecastCallback){
    callback.onError(-1)
}
