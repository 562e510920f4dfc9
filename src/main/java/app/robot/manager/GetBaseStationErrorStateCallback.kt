/*
 * Passes the device response's error code to the caller's RobotControlCallback. The response data
 * is never read here.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tprobotexportmodule.RobotControlCallback

/**
 * get base station error state callback
 */
internal class GetBaseStationErrorStateCallback(
    private val callback: RobotControlCallback,
    private val response: DevResponse
) {

    operator fun invoke() {
        callback.onFinish(response.error)
    }
}
