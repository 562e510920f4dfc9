/*
 * Groups device, channel and start and end timestamps, with timestamps as strings.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class GetHumanHighlightCountReq(val deviceId: String, val channelId: Int, val startTimestamp: String, val endTimestamp: String)
