/*
 * Push response in which isMsgPushOn defaults to false and subscriptions, reminder configs and
 * responseData default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class SharedPushResp(
    val isMsgPushOn: Boolean? = false,
    val subscribeMsg: Map<String, Map<String, ArrayList<Int>>>? = null,
    val reminderConfigs: List<Map<String, String>>? = null,
    val responseData: String? = null
)
