/*
 * Pairs a required device id with an optional request and share list, both settable after
 * construction.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class LinkageCapabilityReq(
    val deviceId: String,
    var requestData: SharedLinkageCapabilityReq? = null,
    var shareList: List<SharedPushShareInfo>? = null,
)
