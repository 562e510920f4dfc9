package com.jaltatia.tplinkageexportmodule.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Links a linkage scene id to its basic scene and that scene's actions.
 */
data class LinkageSceneDetailBean(
    val id: String,
    @c_2("basic_scene")
    val basicScene: BasicSceneBean
)
