/*
 * Holds one light group's data as Gson parses it: its member lights, online flag, id, color
 * temperature, current scene and custom scenes, with the snake_case JSON keys mapped onto
 * camelCase properties.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

data class LightGroupDataBean(
    val memberList: List<LightGroupMember>,
    @SerializedName("color_temperature")
    val colorTemperature: String,
    val online: Boolean,
    val id: String,
    @SerializedName("current_scene")
    val currentScene: String,
    @SerializedName("custom_scenes")
    val customScenes: List<LightSceneBean>
)
