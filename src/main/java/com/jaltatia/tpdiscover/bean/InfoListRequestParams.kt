/*
 * Carries a required type and limit, with an optional id that defaults to null when omitted.
 */
package com.jaltatia.tpdiscover.bean

data class InfoListRequestParams(
    val type: String,
    val id: Int? = null,
    val limit: Int
)
