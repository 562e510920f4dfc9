/*
 * Fetches the breakpoint-clean setting through RobotManagerImpl and passes its error code to the
 * callback on the main thread.
 */
package app.robot.manager

import com.jaltatia.tprobotexportmodule.RobotControlCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getBreakpointClean(callback: RobotControlCallback) {
    val errorCode = RobotManagerImpl.fetchBreakpointClean().error
    withContext(Dispatchers.Main) {
        callback.onFinish(errorCode)
    }
}
