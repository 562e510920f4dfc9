package com.jaltatia.tplinkageexportmodule.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * isSet is a var yet part of equals and hashCode, so changing it alters both.
 */
data class LinkageSceneListBean(
    val id: String,
    val name: String,
    val icon: String,
    val valid: String,
    val identity: String,
    @c_2("basic_scene_id")
    val basicSceneId: String,
    @c_2("scene_room_order")
    val sceneRoomOrder: List<LinkageSceneGroup>,
    val order: Int,
    var isSet: Boolean = false
)
