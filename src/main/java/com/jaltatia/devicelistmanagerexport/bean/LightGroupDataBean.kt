package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * State of one light group. Every field here is non-nullable, unlike its wrapper's data.
 */
data class LightGroupDataBean(
    val memberList: List<LightGroupMember>,
    @c_2("color_temperature")
    val colorTemperature: String,
    val online: Boolean,
    val id: String,
    @c_2("current_scene")
    val currentScene: String,
    @c_2("custom_scenes")
    val customScenes: List<LightSceneBean>
)
