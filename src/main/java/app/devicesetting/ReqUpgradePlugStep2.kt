/*
 * Forwards the value from the DevResponse's getError to the callback's onError.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

fun ReqUpgradePlugStep2(callback: WeatherForecastCallback, response: DevResponse){
    callback.onError(response.getError())
}
