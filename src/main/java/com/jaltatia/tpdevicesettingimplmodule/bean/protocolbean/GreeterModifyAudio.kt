/*
 * Carries required id and name lists plus an optional dir list.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class GreeterModifyAudio(
    val id: List<String>,
    val name: List<String>,
    val dir: List<String>? = null,
)
