/*
 * P2P background setting that defaults to disabled, with maxConnectionTime 30.
 */
package com.jaltatia.tplibcomm.bean

data class P2pInBackgroundBean(
    var enable: Boolean? = false,
    var maxConnectionTime: Int? = 30
)
