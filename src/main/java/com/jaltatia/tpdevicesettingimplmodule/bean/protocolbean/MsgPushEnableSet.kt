/*
 * Gson set request that maps string keys to CommonEnableBean values under "msg_push".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MsgPushEnableSet(
    @SerializedName("msg_push")
    val msgPush: Map<String, CommonEnableBean>
):Method("set")
