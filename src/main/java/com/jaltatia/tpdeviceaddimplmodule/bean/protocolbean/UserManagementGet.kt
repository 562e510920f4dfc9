package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "get" to Method; userManagement may be null.
 */
data class UserManagementGet(
    @c_2("user_management")
    val userManagement: Map<String, String>? = null
): Method("get")
