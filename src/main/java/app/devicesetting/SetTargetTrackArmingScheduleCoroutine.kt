/*
 * Acts as a suspend lambda whose CoroutineScope argument is not used. The request runs on the
 * caller's dispatcher, and only the response's error field is passed to the main thread.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TargetTrackSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sends the target-track arming schedule, then reports the result to the callback on the main dispatcher.
public class SetTargetTrackArmingScheduleCoroutine(
    private val cloudDeviceID: String,
    private val index: Int,
    private val method: Int,
    private val rule: TargetTrackSet,
    private val callback: (Int) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val response = SettingManagerContext.reqSetTargetTrackArmingSchedule(
            cloudDeviceID,
            index,
            method,
            rule
        )
        // If the request throws, the exception propagates out of invoke and the callback is never
        // called.
        withContext(Dispatchers.Main) {
            callback(response.error)
        }
    }
}
