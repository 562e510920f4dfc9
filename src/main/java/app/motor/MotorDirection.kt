/*
 * Movement directions, each with the label reported as the direction parameter.
 */
package app.motor

enum class MotorDirection(val label: String) {
    MOTOR_DIRECTION_UNKNOWN("unknown"),
    MOTOR_DIRECTION_UP("up"),
    MOTOR_DIRECTION_DOWN("down"),
    MOTOR_DIRECTION_LEFT("left"),
    MOTOR_DIRECTION_RIGHT("right"),
}
