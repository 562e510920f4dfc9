/*
 * Passes the caller-supplied errorCode unchanged to the callback's onError.
 */
package app.devicesetting

fun ReqUpgradePlugStep20(callback: WeatherForecastCallback, errorCode: Int){
    callback.onError(errorCode)
}
