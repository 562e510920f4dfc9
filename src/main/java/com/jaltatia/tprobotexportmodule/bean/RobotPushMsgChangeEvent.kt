package com.jaltatia.tprobotexportmodule.bean

/**
 * Pairs a push message with its device id; both fields are reassignable and default to empty
 * values.
 */
data class RobotPushMsgChangeEvent(
    var devID: String = "",
    var pushMsg: RobotPushMsgBean = RobotPushMsgBean()
)
