/*
 * Request body extending Method("get") that carries an optional string map under the
 * "user_management" key.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class UserManagementGet(
    @SerializedName("user_management")
    val userManagement: Map<String, String>? = null
): Method("get")
