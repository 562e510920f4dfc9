package com.jaltatia.tpplayexport.bean.protocolbean

/**
 * Holds one optional URL for a decoration diary entry.
 */
data class DecorationDiaryDiaryEntryBean(
    val url: String? = null
)
