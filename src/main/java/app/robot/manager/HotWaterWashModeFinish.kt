/*
 * Records the new hot-water wash mode in RobotState only on success, then reports the error code.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tprobotexportmodule.RobotControlCallback

class HotWaterWashModeFinish(
    private val response: DevResponse,
    private val on: Boolean,
    private val callback: RobotControlCallback
) {
    suspend fun run() {
        // On failure the cached flag keeps its previous value.
        if (response.error == 0) {
            RobotState.instance.isHotWaterWashModeOn = on
        }
        callback.onFinish(response.error)
    }
}
