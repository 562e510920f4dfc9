package com.jaltatia.ipc.bean

/**
 * Java Bean of response to get message info list (as the member of infoList in CloudGetMsgInfoListBean).
 */
data class CloudGetMsgInfoBean(
    val msgSubType: Int = 0,
    val chineseName: String = "",
    val detailContent: String = "",
    val detailImageUrl: String = ""
)
