/*
 * Wraps one scene detail bean together with a response error code.
 */
package com.jaltatia.tplinkageexportmodule.bean

data class LinkageSceneDetailResp(
    val errcode: Int,
    val data: LinkageSceneDetailBean
)
