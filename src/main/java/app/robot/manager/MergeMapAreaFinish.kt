/*
 * Passes the merge response's error code to the callback and stores nothing.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tprobotexportmodule.RobotControlCallback

class MergeMapAreaFinish(private val callback: RobotControlCallback, private val response: DevResponse) {
    suspend fun run() {
        callback.onFinish(response.error)
    }
}
