/*
 * Passes "set" to Method and carries a string-keyed ChmMain map as video.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VideoStreamInfoSet(val video: Map<String, ChmMain>) : Method("set")
