/*
 * Describes one scene list entry, mapping the basic_scene_id and scene_room_order JSON keys;
 * sceneRoomOrder allows several room placements, and isSet can change after construction.
 */
package com.jaltatia.tplinkageexportmodule.bean

import com.google.gson.annotations.SerializedName

data class LinkageSceneListBean(
    val id: String,
    val name: String,
    val icon: String,
    val valid: String,
    val identity: String,
    @SerializedName("basic_scene_id")
    val basicSceneId: String,
    @SerializedName("scene_room_order")
    val sceneRoomOrder: List<LinkageSceneGroup>,
    val order: Int,
    var isSet: Boolean = false
)
