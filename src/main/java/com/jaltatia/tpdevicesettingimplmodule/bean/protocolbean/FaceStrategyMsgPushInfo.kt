/*
 * Wraps a CommonEnableBean under the face_strategy_msg_push_info JSON key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class FaceStrategyMsgPushInfo (
    @SerializedName("face_strategy_msg_push_info")
    val enableBean: CommonEnableBean
)
