/*
 * Immutable name and description pair, with data-class equality, copy and destructuring.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class ItemWithDesc(
    val name: String,
    val desc: String
)
