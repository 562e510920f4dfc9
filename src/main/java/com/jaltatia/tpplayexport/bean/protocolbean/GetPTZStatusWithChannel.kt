/*
 * Same shape as GetPTZStatus, but each map value is a ChannelProtocolBean instead of a string.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class GetPTZStatusWithChannel(
    @SerializedName("ptz")
    val getPTZStatusMap: HashMap<String, ChannelProtocolBean>
) : Method("do")
