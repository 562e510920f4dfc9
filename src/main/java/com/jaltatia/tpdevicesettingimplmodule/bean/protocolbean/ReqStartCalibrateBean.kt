/*
 * Request body for starting calibration, with type defaulting to "auto".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqStartCalibrateBean(
    val type: String = "auto"
)
