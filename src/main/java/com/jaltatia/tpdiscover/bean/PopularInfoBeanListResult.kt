/*
 * Wraps a nullable list of popular information entries, so callers must check for null.
 */
package com.jaltatia.tpdiscover.bean

import com.jaltatia.tpdiscover.entity.PopularInformation

data class PopularInfoBeanListResult(
    val information: List<PopularInformation>?
)
