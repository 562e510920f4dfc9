/*
 * Model with nullable id and name strings, both of which default to null when omitted.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ResponseReqSetPreset(
    val id: String? = null,
    val name: String? = null
)
