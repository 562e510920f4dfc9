/*
 * Turns each motor command into a pan/tilt/zoom request object, sends it through
 * TPDeviceInfoStorageContext.sendDeviceRequest via send, and returns that request's error code.
 * Each command first calls sensorChannel to get the optional sensor channel, and send then reads
 * the device's PTZ status again to map the channel.
 */
package app.preview.motor

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpplayexport.bean.protocolbean.MotorMoveContinuous
import com.jaltatia.tpplayexport.bean.protocolbean.MotorMoveRelative
import com.jaltatia.tpplayexport.bean.protocolbean.MotorStopList
import com.jaltatia.tpplayexport.bean.protocolbean.PTZContinuousMove
import com.jaltatia.tpplayexport.bean.protocolbean.PTZRelativeMove
import com.jaltatia.tpplayexport.bean.protocolbean.PTZStop

/**
 * The motor that MotorManager.init picks for isAltMotor:
 * MotorImpl's requests in the "ptz" form that MotorMoveRelative, MotorMoveContinuous and
 * MotorStopList also carry (pan/tilt/zoom), with zoom as a relative zoom step.
 */
class AltMotorImpl(deviceId: String,
                   channelId: Int,
                   motorIndex: Int) : BaseMotor(deviceId, channelId, motorIndex) {

    /**
     * Gives null unless the device supports multiple sensors and channelId is positive; otherwise
     * it gives the channel plus one, so channel 2 becomes "3", while 0 or -1 becomes null.
     */
    private fun sensorChannel(channelId: Int): String? {
        val deviceInfo = deviceInfoService.getPtzMoveStatus(deviceId, channelId, motorIndex)
        return if (!deviceInfo.isSupportMultiSensor || channelId <= 0) null else (channelId + 1).toString()
    }

    /**
     * The last argument to sendDeviceRequest is true only for an NVR addressed on a channel other
     * than -1.
     */
    private fun <T> send(deviceId: String, channelId: Int, motorIndex: Int, body: T): Int {
        val deviceInfo = deviceInfoService.getPtzMoveStatus(deviceId, channelId, motorIndex)
        return TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, deviceInfo.mapChannelForSensor(channelId), motorIndex, body,
            deviceInfo.isNVR && channelId != -1).error
    }

    override fun sendMoveBy(deviceId: String, x: Int, y: Int, motorIndex: Int, channelId: Int): Int {
        // zoomDevice uses the same "move" key, with x and y both "0".
        val move = PTZRelativeMove(sensorChannel(channelId), x.toString(), y.toString())
        return send(deviceId, channelId, motorIndex, MotorMoveRelative(ptzRelativeMoveMap = mapOf("move" to move)))
    }

    override fun sendMoveStep(deviceId: String, coordinate: Int, motorIndex: Int, channelId: Int,
                              step: Float, radius: Int): Int {
        // The angle (right 0, up 90, left 180, down 270) becomes pan/tilt velocities of size step.
        val angle = Math.toRadians(coordinate.toDouble())
        // Coordinate 90 with step 0.5 gives tilt "0.5" and a pan of about "6.123234E-17", not
        // exactly zero.
        val move = PTZContinuousMove(sensorChannel(channelId), (Math.cos(angle) * step).toFloat().toString(),
            (Math.sin(angle) * step).toFloat().toString())
        return send(deviceId, channelId, motorIndex, MotorMoveContinuous(ptzContinuousMoveMap = mapOf("movestep" to move)))
    }

    override fun sendStop(deviceId: String, motorIndex: Int, channelId: Int) {
        // The error code from the stop request is dropped.
        send(deviceId, channelId, motorIndex, MotorStopList(ptzStopMap = mapOf("stop" to PTZStop(sensorChannel(channelId)))))
    }

    override fun zoomDevice(deviceId: String, motorIndex: Int, channelId: Int, zoomValue: Int): Int {
        val move = PTZRelativeMove(sensorChannel(channelId), "0", "0", zoomValue.toString())
        return send(deviceId, channelId, motorIndex, MotorMoveRelative(ptzRelativeMoveMap = mapOf("move" to move)))
    }
}
