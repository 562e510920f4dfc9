/*
 * Request listing audio types and ids to delete; both lists are required.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DeleteAudio(
    val type: List<String>,
    val id: List<String>
)
