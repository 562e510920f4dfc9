/*
 * Carries a single bindStatus flag as an immutable boolean value.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class TPLINKIDStatus(
    val bindStatus: Boolean,
)
