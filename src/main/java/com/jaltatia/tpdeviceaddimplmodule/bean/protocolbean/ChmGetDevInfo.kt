/*
 * Holds three integer fields, type, index and count, each defaulting to zero.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ChmGetDevInfo(
    val type:Int=0,
    val index:Int=0,
    val count:Int=0
)
