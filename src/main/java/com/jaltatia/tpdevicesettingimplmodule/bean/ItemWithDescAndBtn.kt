/*
 * Holds a name, description, button type and channel ID, with a button status that can be changed
 * after creation.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class ItemWithDescAndBtn (
    val name: String,
    val desc: String,

    val contentBtnType: ContentBtnType,

    var status: BtnActionStatus,
    val chnID: Int
)
