package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default, so RouterDevBind() builds a valid empty value.
 */
class RouterDevBind(
        @c_2("owner")
        val owner: String = "",
        @c_2("action_status")
        val actionStatus: String = "",
        @c_2("err_code")
        val errCode: String = "",
)
