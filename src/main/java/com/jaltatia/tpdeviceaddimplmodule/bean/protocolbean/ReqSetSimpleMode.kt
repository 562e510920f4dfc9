/*
 * Gson writes simpleMode under the JSON key "simple_mode"; the class extends Method("set").
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetSimpleMode(
    @SerializedName("simple_mode")
    val simpleMode: SimpleMode? = null
) : Method("set")
