/*
 * Pairs a pointer id with a direction for JoyStick2's handler messages.
 */
package feature

import com.jaltatia.uifoundation.view.JoyStick

class JoyStickEvent(val pointerId: Int, val direction: JoyStick.Direction)
