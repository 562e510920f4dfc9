/*
 * Holds the configs list of a response, which defaults to an empty ArrayList when none is passed
 * in.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ResMultiVersionConfigBean(
    val configs: ArrayList<MultiVersionConfig> = ArrayList()
)
