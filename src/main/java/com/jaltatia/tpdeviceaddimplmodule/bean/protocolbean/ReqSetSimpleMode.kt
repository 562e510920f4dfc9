package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import i5.c_2

/**
 * Passes "set" rather than "do" to Method; simpleMode defaults to null.
 */
data class ReqSetSimpleMode(
    @c_2("simple_mode")
    val simpleMode: SimpleMode? = null
) : Method("set")
