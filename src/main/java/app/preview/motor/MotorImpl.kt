/*
 * Builds the protocol payloads for relative moves, step moves and stops and sends them through the
 * device storage context. Each send first looks up the PTZ status, then decides whether the
 * payload names a sensor, maps the channel for multi-sensor devices and passes isNVR && channelId
 * != -1 as the final flag. The move hooks return the response's error code, which BaseMotor hands
 * to the callback.
 */
package app.preview.motor

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpplayexport.bean.protocolbean.MotorMoveBy
import com.jaltatia.tpplayexport.bean.protocolbean.MotorMoveContinuous
import com.jaltatia.tpplayexport.bean.protocolbean.MotorMoveRelative
import com.jaltatia.tpplayexport.bean.protocolbean.MotorMoveStep
import com.jaltatia.tpplayexport.bean.protocolbean.MotorMoveStop
import com.jaltatia.tpplayexport.bean.protocolbean.MotorStopList

class MotorImpl(deviceId: String,
                channelId: Int,
                motorIndex: Int) : BaseMotor(deviceId, channelId, motorIndex) {
    override fun sendMoveBy(deviceId: String, x: Int, y: Int, motorIndex: Int, channelId: Int) : Int {
        val deviceInfo = deviceInfoService.getPtzMoveStatus(deviceId, channelId, motorIndex)
        // The sensor field stays null for single-sensor devices or for channel 0 and below;
        // otherwise it carries channelId + 1, so channel 1 on a multi-sensor device sends "2".
        val moveBySensor = !deviceInfo.isSupportMultiSensor || channelId <= 0

        val postExtInfo = HashMap<String, MotorMoveBy>()

        postExtInfo["move"] = MotorMoveBy(
            x.toString(), y.toString(),
            if (moveBySensor) null else (channelId + 1).toString())

        val addonInfoList = MotorMoveRelative(postExtInfo)

        val channel = deviceInfo.mapChannelForSensor(channelId)
        return TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channel, motorIndex, addonInfoList,
            deviceInfo.isNVR && channelId != -1).error
    }

    override fun sendMoveStep(deviceId: String, coordinate: Int, motorIndex: Int, channelId: Int,
                              step: Float, radius: Int): Int {
        val deviceInfo = deviceInfoService.getPtzMoveStatus(deviceId, channelId, motorIndex)
        val moveBySensor = !deviceInfo.isSupportMultiSensor || channelId <= 0
        val postExtInfo = HashMap<String, MotorMoveStep>()

        val moveStepBean = MotorMoveStep(coordinate.toString(),
            if (moveBySensor) null else (channelId + 1).toString())
        postExtInfo["movestep"] = moveStepBean

        val addonInfoList = MotorMoveContinuous(moveStepMap = postExtInfo)

        val channel = deviceInfo.mapChannelForSensor(channelId)
        return TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channel, motorIndex, addonInfoList,
            deviceInfo.isNVR && channelId != -1).error
    }

    override fun sendStop(deviceId: String, motorIndex: Int, channelId: Int) {
        val deviceInfo = deviceInfoService.getPtzMoveStatus(deviceId, channelId, motorIndex)
        // A stop is sent only when HD, a bound cloud account or the refresh flag is set; otherwise
        // the method returns without a request, and BaseMotor still reports that as 0.
        if (!(deviceInfo.isHdEnabled || deviceInfo.isBindedCloudAccount || deviceInfo.isRefreshFlag)) {
            return
        }
        val moveBySensor = !deviceInfo.isSupportMultiSensor || channelId <= 0

        val postExtInfo = HashMap<String, MotorMoveStop>()
        if (moveBySensor) {
            postExtInfo["stop"] = MotorMoveStop()
        } else {
            postExtInfo["stop"] = MotorMoveStop((channelId + 1).toString())
        }
        val addonInfoList = MotorStopList(moveStopMap = postExtInfo)

        val channel = deviceInfo.mapChannelForSensor(channelId)
        // The response is dropped because this hook returns Unit.
        TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channel, motorIndex, addonInfoList,
            deviceInfo.isNVR && channelId != -1)
    }
}
