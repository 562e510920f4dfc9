/*
 * Carries one nullable state string used when setting Cod mode.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class SetCodModeBean(
    var state: String? = null
)
