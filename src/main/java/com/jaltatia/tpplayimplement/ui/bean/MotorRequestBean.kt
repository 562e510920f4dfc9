/*
 * Mutable holder for a motor request: device and channel ids, a nullable joystick direction, and a
 * press state from the companion constants.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.jaltatia.uifoundation.view.JoyStick

class MotorRequestBean(// 设备 id
    var deviceId: Long,// 通道 id
    var channelId: Int, var direction: JoyStick.Direction?, var state: Int
) {

    companion object {
        // 短按状态
        const val SHORT_PRESS_STATE = 1

        // 长按状态
        const val LONG_PRESS_STATE = 0

        // 长按松开
        const val PRESS_UP_STATE = 2
    }

}
