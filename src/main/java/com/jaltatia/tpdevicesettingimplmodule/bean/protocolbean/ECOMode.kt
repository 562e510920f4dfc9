/*
 * Carries one nullable string enable flag; an absent value stays null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ECOMode(
    val enable: String?
)
