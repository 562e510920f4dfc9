/*
 * Request body whose ptz field defaults to a ReqName built from a one-item list holding
 * "park_config", with method "get".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqGetPartConfig(val ptz: ReqName = ReqName(arrayListOf("park_config")), val method: String = "get")
