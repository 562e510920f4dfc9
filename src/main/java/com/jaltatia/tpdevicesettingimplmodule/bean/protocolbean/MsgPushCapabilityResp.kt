/*
 * Wraps an optional MsgPushResponseData, which stays null when none is given.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class MsgPushCapabilityResp(
    val responseData: MsgPushResponseData? = null
)
