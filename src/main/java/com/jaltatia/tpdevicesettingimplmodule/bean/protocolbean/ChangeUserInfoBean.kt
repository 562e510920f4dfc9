/*
 * Holds a user-credential change request, mapping each property to the snake_case JSON key named
 * in its Gson SerializedName annotation.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null; by default Gson leaves null fields out of the JSON it writes.
 */
data class ChangeUserInfoBean(
    @field:SerializedName("username")
    val username: String? = null,
    @field:SerializedName("old_passwd")
    val oldPassword: String? = null,
    @field:SerializedName("passwd")
    val password: String? = null,
    @field:SerializedName("secname")
    val secName: String? = null,
    @field:SerializedName("comment")
    val comment: String? = null,
    @field:SerializedName("ciphertext")
    val cipherText: String? = null,
    @field:SerializedName("encrypt_type")
    val encryptType: String? = null,
    @field:SerializedName("nonce")
    val nonce: String? = null
)
