/*
 * Gson request body that puts a FaceStrategyMsgPushInfo under the "msg_push" key and passes "set"
 * to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class FaceStrategyMsgPushSet(
    @SerializedName("msg_push")
    val faceStrategyMsgPushInfo: FaceStrategyMsgPushInfo
) : Method("set")
