/*
 * Forwards the DevResponse's getError value to the callback's onError, nothing else.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

fun ReqUpgradePlugStep22(callback: WeatherForecastCallback, response: DevResponse){
    callback.onError(response.getError())
}
