/*
 * Describes a scene within a home, with its order, favorite flag, nullable identity, and isSet
 * flag that starts false.
 */
package com.jaltatia.tplinkageexportmodule.bean

data class LinkageSceneInHomeBean(
    val id: String,
    val name: String,
    val icon: String,
    val status: String,
    val order: Int,
    val isBelongToFavorite: Boolean,
    val identity: String?,
    val isSet: Boolean = false
)
