/*
 * Video message settings where enabled and duration are strings, both null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VideoMessage(
    val enabled: String? = null,
    val duration: String? = null
)
