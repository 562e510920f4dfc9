package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Equality and hashing use only faceStrategyMsgPushInfo; the "set" passed to Method is not
 * compared.
 */
data class FaceStrategyMsgPushSet(
    @c_2("msg_push")
    val faceStrategyMsgPushInfo: FaceStrategyMsgPushInfo
) : Method("set")
