/*
 * Payload object that passes "do" to Method and carries optional version info.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ChnDevVersionInfoGet(
    val chm: ChnDevVersionInfo? = null
): Method("do")
