package com.jaltatia.tpplayexport.bean.protocolbean

/**
 * Holds an optional count of fetched decoration diary images.
 */
data class DecorationDiaryFetchedImgCountBean(
    val count: Int? = null
)
