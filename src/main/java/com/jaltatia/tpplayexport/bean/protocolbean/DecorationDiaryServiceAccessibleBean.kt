package com.jaltatia.tpplayexport.bean.protocolbean

/**
 * Holds whether the decoration diary service is accessible, as a nullable string.
 */
data class DecorationDiaryServiceAccessibleBean(
    val accessible: String? = null
)
