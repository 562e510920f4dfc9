/*
 * Places a scene in a room, mapping the room_id and order_in_room JSON keys.
 */
package com.jaltatia.tplinkageexportmodule.bean

import com.google.gson.annotations.SerializedName

data class LinkageSceneGroup(
    @SerializedName("room_id")
    val roomId: String,
    @SerializedName("order_in_room")
    val orderInRoom: Int
)
