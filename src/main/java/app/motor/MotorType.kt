/*
 * Kinds of motor input, with the label reported as rotateMode.
 */
package app.motor

enum class MotorType(val label: String) {
    MOTOR_TYPE_UNKNOWN("unknown"),
    MOTOR_TYPE_TAP("tap"),
    MOTOR_TYPE_LONG_PRESS("longPressed"),
}
