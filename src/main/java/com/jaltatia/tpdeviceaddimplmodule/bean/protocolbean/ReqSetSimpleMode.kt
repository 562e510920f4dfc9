package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "set" rather than "do" to Method; simpleMode defaults to null.
 */
data class ReqSetSimpleMode(
    @c_2("simple_mode")
    val simpleMode: SimpleMode? = null
) : Method("set")
