/*
 * Request with the do method carrying a required, non-null RebootPortBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class POESetPortReboot(
    val poe: RebootPortBean
) : Method("do")
