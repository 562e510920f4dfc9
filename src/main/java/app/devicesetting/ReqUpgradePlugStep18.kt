/*
 * Hands error code -2 to the callback's onError and does nothing more.
 */
package app.devicesetting

fun ReqUpgradePlugStep18(callback: WeatherForecastCallback){
    callback.onError(-2)
}
