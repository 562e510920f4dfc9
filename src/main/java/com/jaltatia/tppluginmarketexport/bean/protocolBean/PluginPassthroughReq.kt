/*
 * Pairs a local plugin request with the id of its target device.
 */
package com.jaltatia.tppluginmarketexport.bean.protocolBean

data class PluginPassthroughReq(
    val deviceId: String,
    val requestData: PluginLocalReq
)
