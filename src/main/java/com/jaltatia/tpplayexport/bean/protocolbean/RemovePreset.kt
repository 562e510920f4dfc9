/*
 * Request body that names a channel and the list of preset ids to remove.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class RemovePreset(
    val channel: String?,
    val id: List<String>
)
