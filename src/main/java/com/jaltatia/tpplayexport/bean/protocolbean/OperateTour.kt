/*
 * Data holder for a tour operation whose id, action and channel may each be null.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class OperateTour(
    val id: String?,
    val action: String?,
    val channel: String?
)
