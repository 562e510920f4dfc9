/*
 * Names a device and a channel with an optional list of event types, which defaults to null.
 */
package com.jaltatia.tpnetworkutil.bean

import java.util.ArrayList

data class CloudWechatUnpushEventReqBean(val deviceId: String, val channelId: Int,
                                         val unsubscribeEventList: ArrayList<CloudMsgUnpushEventTypeList>? = null)
