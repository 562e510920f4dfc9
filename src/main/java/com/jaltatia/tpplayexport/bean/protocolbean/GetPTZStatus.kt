package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2
import java.util.HashMap

/**
 * Map values are plain strings, unlike the ChannelProtocolBean values in GetPTZStatusWithChannel.
 */
data class GetPTZStatus(
    @c_2("ptz")
    val getPTZStatusMap: HashMap<String, String>
) : Method("do")
