/*
 * Holds the single active motor and forwards stop, zoom and joystick calls to it. init must run
 * first: while instance is null, before init or after release, each call is skipped and the
 * callback is never invoked.
 */
package app.preview.motor

import com.jaltatia.uifoundation.view.JoyStick
import kotlinx.coroutines.CoroutineScope

//
// Motor Manager
//
object MotorManager {

    var instance: BaseMotor? = null

    fun stop(scope: CoroutineScope, callback: MotorCallback) {
        instance?.requestStop(scope, callback)
    }

    fun zoom(scope: CoroutineScope, zoomValue: Int, callback: MotorCallback, zoomId: String) {
        instance?.requestZoom(zoomId, scope, zoomValue, callback)
    }

    fun moveJoystick(scope: CoroutineScope, direction: JoyStick.Direction?,
                     isNVRAndDoorBellJoystick: Boolean, motorSpeedValue: Float, callback: MotorCallback) {
        instance?.requestJoystickMove(scope, direction, isNVRAndDoorBellJoystick, motorSpeedValue, callback)
    }

    fun init(deviceId: String,
             channelId: Int,
             motorIndex: Int,
             isAltMotor: Boolean) {
        // isAltMotor picks the implementation; calling init again replaces the previous motor.
        instance = if (isAltMotor) {
            AltMotorImpl(
                deviceId,
                channelId,
                motorIndex
            )
        } else {
            MotorImpl(
                deviceId,
                channelId,
                motorIndex
            )
        }
    }

    fun release() {
        instance = null
    }
}
