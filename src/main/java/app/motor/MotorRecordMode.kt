/*
 * Picks whether MotorRecorder begins the preview or rocker tracking event.
 */
package app.motor

enum class MotorRecordMode {
    MOTOR_PREVIEW_MODE,
    MOTOR_ROCKER_MODE
}
