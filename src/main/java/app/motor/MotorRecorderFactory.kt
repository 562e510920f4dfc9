/*
 * Builds a MotorRecorder, which begins tracking in its constructor, then sets model and parent.
 */
package app.motor

object MotorRecorderFactory {
    fun create(deviceModel: String, motorRecordMode: MotorRecordMode, parent: MotorRecorder?) = MotorRecorder(motorRecordMode).apply {
        this.deviceModel = deviceModel
        this.parent = parent
    }
}
