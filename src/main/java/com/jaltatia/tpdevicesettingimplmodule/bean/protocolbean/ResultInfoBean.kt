/*
 * Holds a single nullable online flag that defaults to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ResultInfoBean(
    val online: Boolean? = null
)
