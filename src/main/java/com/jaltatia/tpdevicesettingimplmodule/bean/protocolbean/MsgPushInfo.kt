/*
 * Holds a nullable "msg_push" map of string keys to CommonEnableBean values.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MsgPushInfo (
    @SerializedName("msg_push")
    val msgPush: Map<String, CommonEnableBean>? = null
)
