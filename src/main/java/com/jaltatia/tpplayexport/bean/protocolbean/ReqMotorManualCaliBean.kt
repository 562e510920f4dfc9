/*
 * Request body that places a ManualCaliBean under the motor field, with method defaulting to "do".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqMotorManualCaliBean(val motor: ManualCaliBean, val method: String = "do")
