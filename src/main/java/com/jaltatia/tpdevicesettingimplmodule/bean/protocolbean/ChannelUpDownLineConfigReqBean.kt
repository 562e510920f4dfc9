/*
 * Request holding a device channel's push switch and reminder configs; every field except deviceId
 * is var, so it can be reassigned after construction.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ChannelUpDownLineConfigReqBean(
    val deviceId: String? = null,
    var channelNum: String? = null,
    var isMsgPushOn: Boolean? = null,
    var reminderConfigs: List<ChannelUpDownLineReminderConfigBean>? = null
)
