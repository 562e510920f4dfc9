/*
 * Pairs a message type with its array of subtype codes.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class PelreRexBatchSetPushMsgEventInfo (

    val msgType: Int,
    val msgSubTypeList: IntArray
)
