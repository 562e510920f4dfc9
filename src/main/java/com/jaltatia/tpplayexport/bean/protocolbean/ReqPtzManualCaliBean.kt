/*
 * Puts a ManualCaliBean under key ptz, with method defaulting to do.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqPtzManualCaliBean(
    val ptz: ManualCaliBean,
    val method: String = "do"
)
