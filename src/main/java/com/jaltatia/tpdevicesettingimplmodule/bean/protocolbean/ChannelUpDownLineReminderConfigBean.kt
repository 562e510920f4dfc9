package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * @description  通道上下线通知设置
 */
data class ChannelUpDownLineReminderConfigBean(
    val reminderTime: String? = null,//离线提醒时间间隔
)
