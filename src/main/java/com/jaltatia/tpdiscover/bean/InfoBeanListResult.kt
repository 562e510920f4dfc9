/*
 * Pairs an optional keyword list with an optional list of information items; callers must handle
 * null for either.
 */
package com.jaltatia.tpdiscover.bean

import com.jaltatia.tpdiscover.entity.InformationItem

data class InfoBeanListResult(
    val keywords: ArrayList<String>?,
    val information: List<InformationItem>?
)
