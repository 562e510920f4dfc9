/*
 * Request with the do method sending string-keyed CommonLockPTZBean entries under ptz.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PTZLockBean(
    val ptz: Map<String, CommonLockPTZBean>? = null
) : Method("do")
