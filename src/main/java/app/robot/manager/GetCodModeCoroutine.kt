/*
 * Fetches the cod mode through fetchCodMode and reports only its error code to the callback on the
 * main thread.
 */
package app.robot.manager

import com.jaltatia.tprobotexportmodule.RobotControlCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RobotManagerImpl.getCodModeCoroutine(callback: RobotControlCallback) {
    val response = fetchCodMode()
    withContext(Dispatchers.Main) {
        callback.onFinish(response.error)
    }
}
