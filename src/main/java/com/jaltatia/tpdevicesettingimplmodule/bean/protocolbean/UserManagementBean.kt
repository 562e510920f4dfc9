/*
 * Groups two optional requests: get_encrypt_info as a string and change_user_info as a
 * ChangeUserInfoBean, so either one can be sent alone.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class UserManagementBean(
        @SerializedName("get_encrypt_info")
        val getEncryptInfo: String? = null,
        @SerializedName("change_user_info")
        val changeUserInfo: ChangeUserInfoBean? = null
)
