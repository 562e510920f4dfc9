/*
 * Carries an optional channel value as a string, defaulting to null when omitted.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ChnMdRestartBean(
    val channel: String? = null
)
