/*
 * Carries a name that defaults to info_4g, the same key LTEStatusInfo reads.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class LTEStatusInfoManagerName(
    val name: String? = "info_4g"
)
