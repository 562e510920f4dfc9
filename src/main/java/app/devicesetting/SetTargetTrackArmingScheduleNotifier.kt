/*
 * Passes the error code from the arming-schedule request to the callback unchanged and makes no
 * state update of its own.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

/** [DeviceSettingManagerImpl.devReqSetTargetTrackArmingSchedule] 的结果回调(主线程回调 [callback])。 */
internal class SetTargetTrackArmingScheduleNotifier(
    private val callback: (Int) -> Unit,
    private val response: DevResponse
) {
    suspend fun run() {
        callback(response.error)
    }
}
