/*
 * Wraps an optional channel ID, which Gson writes and reads under the key "channel".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

class ChannelProtocolBean(@SerializedName("channel") val channelID: String? = null)
