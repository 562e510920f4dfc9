/*
 * Groups the fields of one paged file-list request; sequenceId is the only nullable field and
 * defaults to null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class GetSystemFileListByPageBean(
    val clientId: String,
    val deviceId: String,
    val moduleName: String,
    val fileLabel: Map<String, Any>,
    val sequenceId: String? = null,
    val limit: Int,
)
