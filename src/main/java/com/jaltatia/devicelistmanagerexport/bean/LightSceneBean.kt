package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

/**
 * 灯具情景对象
 */
data class LightSceneBean(
    @field:SerializedName("scene_id") val sceneId: String,
    val name: String,
    val icon: Int,
    val order: Int,
)
