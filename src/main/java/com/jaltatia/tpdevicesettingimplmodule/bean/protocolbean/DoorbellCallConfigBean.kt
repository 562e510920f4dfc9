/*
 * Holds wechatEnable, which defaults to -1 when the constructor omits it.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DoorbellCallConfigBean(
    val wechatEnable: Int = -1
)
