/*
 * Carries scene list entries with an error code and a nextPrimKey value.
 */
package com.jaltatia.tplinkageexportmodule.bean

data class LinkageSceneList(
    val errcode: Int,
    val data: List<LinkageSceneListBean>,
    val nextPrimKey: Int
)
