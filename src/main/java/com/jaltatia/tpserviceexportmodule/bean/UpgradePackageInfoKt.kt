/*
 * Maps duration unit codes to suffixes that getFormatDurationStr appends.
 */
@file:JvmName("UpgradePackageInfoKt")

package com.jaltatia.tpserviceexportmodule.bean

val UNIT_STR_MAP = hashMapOf(
    "D" to "天",
    "M" to "个月",
    "Y" to "年"
)
