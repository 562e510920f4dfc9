/*
 * Receives press, repeat and the two kinds of release per pointer; JoyStick2 calls these on the
 * main thread.
 */
package feature

import com.jaltatia.uifoundation.view.JoyStick

interface JoyStickListener {
    fun onPress(pointerId: Int, direction: JoyStick.Direction)
    fun onRepeat(pointerId: Int, direction: JoyStick.Direction)
    fun onPressEnd(pointerId: Int, direction: JoyStick.Direction)
    fun onLongPressEnd(pointerId: Int, direction: JoyStick.Direction)
}
