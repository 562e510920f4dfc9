/*
 * Holds a name that defaults to info_base when none is passed.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class LteBaseInfoManagerName (
    val name: String? = "info_base"
)
