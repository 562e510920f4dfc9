/*
 * Gson get request that sends a CommonGetBean under the "msg_push" key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MsgPushGet(
    @SerializedName("msg_push")
    val msgPush: CommonGetBean
): Method("get")
