/*
 * Relays the error obtained from response.getError() to the callback's onError.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

fun ReqUpgradePlugStep7(callback: WeatherForecastCallback, response: DevResponse){
    callback.onError(response.getError())
}
