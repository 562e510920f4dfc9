/*
 * Immutable value of three strings, and equality compares all three.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class ItemWithBottomDesc(
    val name: String,
    val bottomDesc: String,
    val rightDesc: String
)
