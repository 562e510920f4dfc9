/*
 * Holds three optional string fields for the button_call object, each null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ButtonCallInfoBean(
    val answer: String? = null,
    val hangup: String? = null,
    val reject: String? = null
)
