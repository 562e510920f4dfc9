package com.jaltatia.tplinkageexportmodule.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Gives a scene's position within the room named by roomId.
 */
data class LinkageSceneGroup(
    @c_2("room_id")
    val roomId: String,
    @c_2("order_in_room")
    val orderInRoom: Int
)
