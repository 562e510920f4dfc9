package com.jaltatia.tpaccountimplmodule.bean

/**
 * The cloud's answer to getWeChatUserInfo; its callers read only the nickname.
 */
internal data class WechatUserInfoResponseBean(
    val nickname: String? = null
)
