@file:JvmName("PelreRexBatchPushInfoBeanKt")

package com.jaltatia.tpserviceimplmodule.bean

// Subtypes of the first event whose msgType is 1, or an empty array if there is none.
fun List<PelreRexBatchSetPushMsgEventInfo>?.toMsgTypeArray(): IntArray {
    // Only the first msgType 1 event is read; later matches are ignored.
    return (this)?.find { it.msgType == 1 }?.msgSubTypeList ?: intArrayOf()
}
