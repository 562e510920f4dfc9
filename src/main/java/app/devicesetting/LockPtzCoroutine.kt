/*
 * Builds a one-entry PTZ lock request under the key "lock" and sends it to the device channel,
 * with no reply handled here.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonLockPTZBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PTZLockBean
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext

/**
 * 下发云台锁定请求
 */
fun lockPtz(ptzLock: Boolean, chnId: Int, devId: String, channelType: Int) {
    val lockMap = HashMap<String, CommonLockPTZBean>()
    // Channel numbers go out one-based: unlocking channel 2 sets this to "3" and leaves limitLift
    // null, while unlocking channel 0 leaves both limits null.
    val limitRight: String? = if (!ptzLock && chnId > 0) (chnId + 1).toString() else null
    // Locking channel 0 gives "1" here with limitRight null, so a lock always sets exactly this
    // one limit.
    val limitLift: String? = if (ptzLock) (chnId + 1).toString() else null
    lockMap["lock"] = CommonLockPTZBean("180", limitRight, limitLift)
    val lock = PTZLockBean(lockMap)
    TPDeviceInfoStorageContext.sendDeviceRequest(devId, chnId, channelType, lock, false)
}
