/*
 * Wraps a lambda as a RobotControlCallback, passing each finish code plus whether it equals zero.
 */
package app.robot.manager

import com.jaltatia.tprobotexportmodule.RobotControlCallback

class FinishCallbackAdapter(private val callback: (Int, Boolean) -> Unit) : RobotControlCallback {
    override fun onRequest() {}
    override fun onFinish(error: Int) { callback(error, error == 0) }
}
