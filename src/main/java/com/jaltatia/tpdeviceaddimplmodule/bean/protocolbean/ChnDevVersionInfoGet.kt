package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

/**
 * Request carrying the channel device version info.
 *
 * @param chm The channel device version info.
 */
data class ChnDevVersionInfoGet(val chm: ChnDevVersionInfo? = null) : Method("do")
