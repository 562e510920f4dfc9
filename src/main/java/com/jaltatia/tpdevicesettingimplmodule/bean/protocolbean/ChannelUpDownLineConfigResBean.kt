/*
 * Reply carrying the push switch and reminder configs, each null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ChannelUpDownLineConfigResBean(val isMsgPushOn: Boolean? = null, val reminderConfigs: List<ChannelUpDownLineReminderConfigBean>? = null)
