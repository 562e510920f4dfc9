package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * 灯具情景对象
 */
data class LightSceneBean(
    @field:c_2("scene_id") val sceneId: String,
    val name: String,
    val icon: Int,
    val order: Int,
)
