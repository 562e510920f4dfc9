/*
 * Wraps an InfoDetailBean under the JSON key info, matched by property name.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class InfoBean(
    val info: InfoDetailBean
)
