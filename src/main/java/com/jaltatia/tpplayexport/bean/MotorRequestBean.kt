/*
 * Holds one motor request: a device, a channel, a joystick direction and a press state taken from
 * the companion constants. All fields stay mutable after construction.
 */
package com.jaltatia.tpplayexport.bean

import com.jaltatia.uifoundation.view.JoyStick

class MotorRequestBean {
    var deviceId = 0L
    var channelId = 0
    var direction: JoyStick.Direction?
    var state: Int

    constructor(deviceId: Long, channelId: Int, direction: JoyStick.Direction?, state: Int) {
        this.deviceId = deviceId
        this.channelId = channelId
        this.direction = direction
        this.state = state
    }

    /**
     * Values for state: long press, short press and release.
     */
    companion object {
        const val LONG_PRESS_STATE = 0
        const val SHORT_PRESS_STATE = 1
        const val PRESS_UP_STATE = 2
    }
}
