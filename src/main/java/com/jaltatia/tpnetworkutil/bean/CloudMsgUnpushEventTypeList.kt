/*
 * Pairs a nullable message type with a nullable list of subtypes.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudMsgUnpushEventTypeList(val msgType: Int? = null,
                                       val msgSubTypeList: ArrayList<Int>? = null)
