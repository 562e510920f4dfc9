package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so each request sets only the fields it needs and leaves the rest
 * null.
 */
data class ChangeUserInfoBean(
    @field:c_2("username")
    val username: String? = null,
    @field:c_2("old_passwd")
    val oldPassword: String? = null,
    @field:c_2("passwd")
    val password: String? = null,
    @field:c_2("secname")
    val secName: String? = null,
    @field:c_2("comment")
    val comment: String? = null,
    @field:c_2("ciphertext")
    val cipherText: String? = null,
    @field:c_2("encrypt_type")
    val encryptType: String? = null,
    @field:c_2("nonce")
    val nonce: String? = null
)
