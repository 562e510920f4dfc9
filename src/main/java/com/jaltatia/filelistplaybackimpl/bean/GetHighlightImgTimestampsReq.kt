/*
 * Asks for highlight image timestamps for one device channel at one timestamp.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHighlightImgTimestampsReq(val deviceId: String, val channelId: Int, val timestamp: Long)
