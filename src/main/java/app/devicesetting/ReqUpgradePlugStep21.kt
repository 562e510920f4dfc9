/*
 * Reports progress 2 of 100 on the Main dispatcher, suspending until the callback returns.
 */
package app.devicesetting

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ReqUpgradePlugStep21(callback: WeatherForecastCallback){
    withContext(Dispatchers.Main){
        callback.onProgress(2, 100)
    }
}
