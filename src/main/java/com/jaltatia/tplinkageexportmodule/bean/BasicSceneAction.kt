/*
 * Holds one action of a basic scene: its id and validity string.
 */
package com.jaltatia.tplinkageexportmodule.bean

data class BasicSceneAction(
    val id: String,
    val valid: String
)
