/*
 * Links a scene id to the basic scene under JSON key basic_scene.
 */
package com.jaltatia.tplinkageexportmodule.bean

import com.google.gson.annotations.SerializedName

data class LinkageSceneDetailBean(
    val id: String,
    @SerializedName("basic_scene")
    val basicScene: BasicSceneBean
)
