/*
 * Builds a one-entry absolute move request under "absolute_move" with the given x, y and z
 * strings, wraps it in MotorMoveAbsolute with a null first field, and sends it to the device
 * channel.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpplayexport.bean.protocolbean.MotorMoveAbsolute
import com.jaltatia.tpplayexport.bean.protocolbean.PTZAbsoluteMove

/**
 * 下发云台绝对坐标移动请求
 */
fun ptzAbsoluteMove(
    isLeft: Boolean,
    ch: Int,
    x: String,
    y: String,
    z: String,
    devId: String,
    channelType: Int
) {
    val absoluteMoveMap = HashMap<String, PTZAbsoluteMove>()
    // This mirrors lockPtz: isLeft with ch 1 sets limitRight to "2" and leaves limitLift null.
    val limitRight: String? = if (isLeft) (ch + 1).toString() else null
    // With isLeft false, channel 0 leaves both limits null, while channel 3 sets this to "4".
    val limitLift: String? = if (!isLeft && ch > 0) (ch + 1).toString() else null
    absoluteMoveMap["absolute_move"] = PTZAbsoluteMove(limitRight, limitLift, x, y, z)
    val absoluteMove = MotorMoveAbsolute(null, absoluteMoveMap)
    TPDeviceInfoStorageContext.sendDeviceRequest(devId, ch, channelType, absoluteMove, false)
}
