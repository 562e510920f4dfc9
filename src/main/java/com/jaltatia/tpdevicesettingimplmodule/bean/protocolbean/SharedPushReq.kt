/*
 * Mutable request holding a deviceId; every other field defaults to null and can be set after
 * construction.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class SharedPushReq(
    val deviceId: String,
    var channelNum: String? = null,
    var isMsgPushOn: Boolean? = null,
    var subscribeMsg: Map<String, Map<String, List<Int?>>>? = null,
    var reminderConfigs: List<Map<String, String>>? = null
)
