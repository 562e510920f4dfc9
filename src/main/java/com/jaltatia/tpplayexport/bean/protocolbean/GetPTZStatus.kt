/*
 * Sends a string-to-string map under JSON key "ptz", built on Method("do").
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class GetPTZStatus(
    @SerializedName("ptz")
    val getPTZStatusMap: HashMap<String, String>
) : Method("do")
