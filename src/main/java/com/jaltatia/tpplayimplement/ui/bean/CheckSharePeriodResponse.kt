/*
 * Holds the integer status of a share-period check; no codes are interpreted here.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class CheckSharePeriodResponse(
    val status: Int
)
