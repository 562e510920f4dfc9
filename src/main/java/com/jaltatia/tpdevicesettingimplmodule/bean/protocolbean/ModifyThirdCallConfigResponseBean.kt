/*
 * Response body whose only field is an optional alias, defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ModifyThirdCallConfigResponseBean(
    val alias: String? = null
)
