/*
 * Groups a basic scene's id with its list of actions.
 */
package com.jaltatia.tplinkageexportmodule.bean

data class BasicSceneBean(
    val id: String,
    val actions: List<BasicSceneAction>
)
