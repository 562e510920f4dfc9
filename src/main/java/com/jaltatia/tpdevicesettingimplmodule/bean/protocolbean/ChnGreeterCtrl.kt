/*
 * Carries a single enabled flag as a nullable string, with no default value.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ChnGreeterCtrl(
    val enabled: String?
)
