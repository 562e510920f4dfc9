/*
 * Forwards an already received response's error code to the callback synchronously, on whatever
 * thread calls it.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tprobotexportmodule.RobotControlCallback

fun RobotManagerImpl.loadMapNotifyCoroutine(callback: RobotControlCallback, response: DevResponse) {
    callback.onFinish(response.error)
}
