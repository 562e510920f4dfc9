package com.jaltatia.tpnetworkutil.bean

/**
 * 获取微信授权用户信息的回复类型
 */
data class GetWechatUserInfoResBean
(
    val nickname    : String,    //用户昵称
    val headImgUrl  : String     //微信头像URL地址
)
