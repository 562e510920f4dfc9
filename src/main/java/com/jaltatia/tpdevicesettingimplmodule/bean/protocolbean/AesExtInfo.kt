/*
 * Holds a single required iv string, with no default and no null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AesExtInfo(
    val iv: String
)
