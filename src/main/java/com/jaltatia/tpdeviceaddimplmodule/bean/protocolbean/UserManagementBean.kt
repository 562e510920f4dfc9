package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so either may be absent.
 */
data class UserManagementBean(
    @c_2("error_code")
    val errorCode: Int? = null,
    @c_2("user_management")
    val userManagement: RtspInfoBean? = null
)
