/*
 * Model carrying one status string, which may be null.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class RespTourStatusBean(
    val status: String?
)
