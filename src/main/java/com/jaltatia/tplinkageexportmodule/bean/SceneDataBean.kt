/*
 * Response wrapper pairing an integer error code with the is_show_pad payload.
 */
package com.jaltatia.tplinkageexportmodule.bean

data class SceneDataBean(
    val errcode: Int,
    val data: SceneIsShowPadData
)
