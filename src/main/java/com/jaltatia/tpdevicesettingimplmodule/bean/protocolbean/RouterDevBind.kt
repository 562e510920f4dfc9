/*
 * Gson model of a router bind record; owner, action_status and err_code all default to empty
 * strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

class RouterDevBind(
        @SerializedName("owner")
        val owner: String = "",
        @SerializedName("action_status")
        val actionStatus: String = "",
        @SerializedName("err_code")
        val errCode: String = "",
)
