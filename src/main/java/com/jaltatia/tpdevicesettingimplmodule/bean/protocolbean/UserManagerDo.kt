/*
 * Wraps an optional user_management payload and passes "do" to the Method superclass constructor.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class UserManagerDo(
        @SerializedName("user_management")
        val userManagement: UserManagementBean? = null
) : Method("do")
