/*
 * Has the same shape as the human count request, but its timestamps are Long values.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class GetPetHighlightCountReq(val deviceId: String, val channelId: Int, val startTimestamp: Long, val endTimestamp: Long)
