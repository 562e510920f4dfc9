/*
 * Carries an optional timezone string, which stays null when not set.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class SystemBasicInfo(
    val timezone : String? = null
)
