/*
 * Pairs a non-null enabled flag with a non-null alias string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DoorbellWechatCallBean(
    val enabled: Boolean,
    val alias: String,
)
