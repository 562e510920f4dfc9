/*
 * Callback for joystick presses by direction, each short or long press paired with its release;
 * reset and enablement are optional.
 */
package me

import com.jaltatia.uifoundation.view.JoyStick

interface JoyStickListener {
    fun onShortPress(direction: JoyStick.Direction)
    fun onShortPressUp(direction: JoyStick.Direction)
    fun onLongPress(direction: JoyStick.Direction)
    fun onLongPressUp(direction: JoyStick.Direction)
    fun onStickReset() {}
    fun isJoyStickEnabled(): Boolean = true
}
