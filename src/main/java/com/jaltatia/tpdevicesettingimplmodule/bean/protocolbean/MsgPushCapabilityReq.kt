/*
 * Pairs a required deviceId with optional request data and a share list.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class MsgPushCapabilityReq (val deviceId: String, var requestData: SharedSmartMsgPushCapabilityReq? = null, var shareList: List<SharedPushShareInfo>? = null)
