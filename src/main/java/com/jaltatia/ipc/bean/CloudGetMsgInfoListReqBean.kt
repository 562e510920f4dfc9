package com.jaltatia.ipc.bean

/**
 * Java Bean of request to get message info list.
 */
data class CloudGetMsgInfoListReqBean(
    val msgType: Int,
    val msgSubTypes: IntArray
)
