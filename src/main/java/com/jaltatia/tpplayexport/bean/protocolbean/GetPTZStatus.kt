package com.jaltatia.tpplayexport.bean.protocolbean

import i5.c_2
import java.util.HashMap

/**
 * Map values are plain strings, unlike the ChannelProtocolBean values in GetPTZStatusWithChannel.
 */
data class GetPTZStatus(
    @c_2("ptz")
    val getPTZStatusMap: HashMap<String, String>
) : Method("do")
