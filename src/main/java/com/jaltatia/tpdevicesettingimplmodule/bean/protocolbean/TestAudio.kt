package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * Only vol and force may be null; force is "1" unless given.
 */
data class TestAudio(
    val type: String = "",
    val id: String = "",
    val force: String? = "1",
    val vol: String? = null
)
