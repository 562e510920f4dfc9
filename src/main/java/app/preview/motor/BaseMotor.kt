/*
 * Drives one camera motor, fixed by device, channel and motor index, through asynchronous
 * requests. Each move, step, stop or zoom request calls onLoading, runs an open send hook through
 * RequestExecutor in the given scope, and then calls onFinish with the hook's result, or with -1
 * on error. Joystick input becomes either a relative x/y move or a step move with a direction
 * value, depending on the device's PTZ status. Subclasses perform the actual device requests by
 * overriding the send hooks.
 */
package app.preview.motor

import callbacks.RequestExecutor
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.uifoundation.view.JoyStick
import kotlinx.coroutines.CoroutineScope
import me.DeviceInfo2

//
// Motor Wrapper
//
open class BaseMotor(val deviceId: String,
                     val channelId: Int,
                     val motorIndex: Int) {

    /**
     * Resolved from the router on first access and reused afterwards; the as cast throws if the
     * route yields null or another type.
     */
    val deviceInfoService : DeviceInfoServiceForPlay by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation() as DeviceInfoServiceForPlay
    }

    companion object

    fun requestMoveBy(scope: CoroutineScope,
                      x: Int, y: Int,
                      callback: MotorCallback) {
        // onLoading is called directly, before the request reaches the executor, so it always
        // comes before onFinish.
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(scope = scope,
            request = { sendMoveBy(deviceId, x, y, motorIndex, channelId) },
            onSuccess = { r -> callback.onFinish(r) },
            onError = { callback.onFinish(-1) })
    }

    fun requestMoveStep(scope: CoroutineScope,
                        coordinate: Int, radius: Int,
                        step: Float,
                        callback: MotorCallback) {
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(scope = scope,
            request = { sendMoveStep(deviceId, coordinate, motorIndex, channelId, step, radius) },
            onSuccess = { r -> callback.onFinish(r) },
            onError = { callback.onFinish(-1) })
    }

    /**
     * The default send hooks throw, so a motor that really moves must override them; zoomDevice
     * instead returns -1 unless it is overridden.
     */
    open fun sendMoveBy(deviceId: String, x: Int, y: Int, motorIndex: Int, channelId: Int) : Int = throw NullPointerException()
    open fun sendMoveStep(deviceId: String, coordinate: Int, motorIndex: Int, channelId: Int,
                          step: Float, radius: Int) : Int = throw NullPointerException()
    open fun sendStop(deviceId: String, motorIndex: Int, channelId: Int) : Unit = throw NullPointerException()
    open fun zoomDevice(deviceId: String, motorIndex: Int, channelId: Int, zoomValue: Int) : Int { return -1 }

    /**
     * sendStop returns no result, so a successful stop calls onFinish with 0.
     */
    fun requestStop(scope: CoroutineScope, callback: MotorCallback) {
        callback.onLoading()
        RequestExecutor.executeRequestWithScope(scope = scope,
            request = { sendStop(deviceId, motorIndex, channelId) },
            onSuccess = { callback.onFinish(0) },
            onError = { callback.onFinish(-1) })
    }

    fun requestZoom(zoomDeviceId: String, scope: CoroutineScope, zoomValue: Int, callback: MotorCallback) {
        callback.onLoading()
        // The executor also receives zoomDeviceId here, while the hook itself still uses this
        // motor's deviceId.
        RequestExecutor.executeRequestWithScope(zoomDeviceId,scope,
            { zoomDevice(deviceId, motorIndex, channelId, zoomValue) },
            { r -> callback.onFinish(r) },
            { callback.onFinish(-1) })
    }

    fun requestJoystickMove(scope: CoroutineScope, direction: JoyStick.Direction?, isNVRAndDoorBellJoystick: Boolean, motorSpeedValue: Float, callback: MotorCallback) {
        // A step move is used when the PTZ status reports a cloud connection or the caller marks
        // an NVR or doorbell joystick; otherwise the move is relative.
        if (deviceInfoService.getPtzMoveStatus(deviceId, channelId, motorIndex).isCloudConnected || isNVRAndDoorBellJoystick) {
            moveStepByDirection(scope, direction, isNVRAndDoorBellJoystick, motorSpeedValue, callback)
        } else {
            moveByDirection(scope, direction, callback)
        }
    }

    fun moveByDirection(scope: CoroutineScope, direction: JoyStick.Direction?, callback: MotorCallback) {
        val x : Int
        val y : Int
        // Each direction moves 10 units along one axis, so LEFT gives x = -10, y = 0; a null or
        // any other direction still sends a 0,0 move.
        when(direction) {
            JoyStick.Direction.UP       -> { x = 0;   y = 10;  }
            JoyStick.Direction.DOWN     -> { x = 0;   y = -10; }
            JoyStick.Direction.LEFT     -> { x = -10; y = 0;   }
            JoyStick.Direction.RIGHT    -> { x = 10;  y = 0;   }
            else                        -> { x = 0;   y = 0;   }
        }
        requestMoveBy(scope, x, y, callback)
    }

    fun moveStepByDirection(scope: CoroutineScope, direction: JoyStick.Direction?, isNVRAndDoorBellJoystick: Boolean, motorSpeedValue: Float, callback: MotorCallback) {

        // The radius is fixed and the speed becomes the step. UP maps to 90, LEFT to 180 and DOWN
        // to 270, while RIGHT, null and anything else map to 0, so a missing direction steps the
        // same way as RIGHT.
        val radius = 1000
        val coordinate = when(direction) {
            JoyStick.Direction.UP       -> 90
            JoyStick.Direction.DOWN     -> 270
            JoyStick.Direction.LEFT     -> 180
            JoyStick.Direction.RIGHT    -> 0
            else                        -> 0
        }
        requestMoveStep(scope, coordinate, radius, motorSpeedValue, callback)
    }

    fun DeviceInfo2.mapChannelForSensor(channel:Int):Int {
        // The channel rises by one only for a multi-sensor IPC with a positive channel, so channel
        // 2 becomes 3, while channel 0 keeps its value.
        return if (!isIPC || !isSupportMultiSensor || channel <= 0) {
            channel
        }else{
            channel+1
        }
    }
}
