package com.jaltatia.tpplayexport.bean.protocolbean

/**
 * Nullable fields for a decoration diary fetch: project, client type, a start and end time kept as
 * strings, and a URL.
 */
data class DecorationDiaryBean(
    val decorationProjectId: String? = null,
    val clientType: String? = null,
    val fetchStartTime: String? = null,
    val fetchEndTime: String? = null,
    val url: String? = null
)
