/*
 * Wraps a non-null list of information items, so callers need no null check.
 */
package com.jaltatia.tpdiscover.bean

import com.jaltatia.tpdiscover.entity.InformationItem

data class InformationResult(
    val information: List<InformationItem>
)
