/*
 * Holds two nullable integer warning lines for fd counts, both null unless set.
 */
package com.jaltatia.tplibcomm.bean

data class FDInfoConfig(
    var fdCountDifWarningLine: Int? = null,
    var fdCountMaxWarningLine: Int? = null
)
