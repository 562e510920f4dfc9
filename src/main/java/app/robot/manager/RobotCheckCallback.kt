/*
 * Wraps a device-check result callback so it can be passed as a plain two-argument function. The
 * result goes through unchanged only while the checked device is still the manager's current one.
 */
package app.robot.manager

import com.jaltatia.log.TPLog

class RobotCheckCallback(
    private val deviceID: String,
    private val robotMgr: RobotManagerImpl,
    private val commRetry: Int,
    private val bypassProbe: Int,
    private val onResultCallback:Function2<Int, Boolean?, Unit>
) : Function2<Int, Boolean?, Unit> {
    fun onResult(errorCode: Int, value: Boolean?) {
        // If the current device changed before the result arrived, -1 is reported instead and
        // nothing is loaded.
        if (this.deviceID == this.robotMgr.currentDevID) {
            if (errorCode == 0) {
                // On success for the same device, the device is loaded with the stored retry and
                // probe values before the caller is notified.
                RobotManagerImpl.loadRobotDevice(this.deviceID, this.commRetry, this.bypassProbe)
            }

            this.onResultCallback.invoke(errorCode, value);
        } else {
            TPLog.d(
                RobotManagerImpl.logTag,
                "current robot device changed, callback as general error code."
            )
            this.onResultCallback.invoke(-1, value);
        }
    }

    override fun invoke(errorCode: Int, value: Boolean?) {
        onResult(errorCode, value)
    }
}
