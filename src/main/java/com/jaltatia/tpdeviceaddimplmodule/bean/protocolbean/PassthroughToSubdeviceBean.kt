package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

/**
 * PassthroughToSubdeviceBean类
 *
 */

data class PassthroughToSubdeviceBean(
    val mac: String? = null,
    val msg: Any? = null
)
