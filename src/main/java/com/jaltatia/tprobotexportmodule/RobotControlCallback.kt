package com.jaltatia.tprobotexportmodule

/**
 * Progress of one robot control request: onRequest when it is sent, onFinish with its error code
 * (0 on success) when the device or the cloud answers.
 */
interface RobotControlCallback {
    fun onRequest()
    fun onFinish(errorCode: Int)
}
