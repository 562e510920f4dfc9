/*
 * Builds a JSON object with the escaped, quoted deviceId and the channelId clamped to at least
 * zero, so -3 becomes 0.
 */
package com.jaltatia.filelistplaybackimpl.bean

import org.json.JSONObject

class VisitorCloudRequest(deviceId: String, channelId: Int) : JSONObject(
"""
            {"deviceId":${JSONObject.quote(deviceId)}, "channelId":${channelId.coerceAtLeast(0)}}
        """.trimIndent()
)
