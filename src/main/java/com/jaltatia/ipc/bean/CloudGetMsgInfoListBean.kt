package com.jaltatia.ipc.bean

/**
 * Java Bean of response to get message info list.
 */
data class CloudGetMsgInfoListBean(
    val infoList: ArrayList<CloudGetMsgInfoBean> = ArrayList()
)
