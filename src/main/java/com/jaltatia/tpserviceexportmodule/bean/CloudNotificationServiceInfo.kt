/*
 * Describes a message-reminder service package, works out its state, and maps it onto a
 * CloudStorageServiceInfo. getServiceState looks only at isPaid and serviceRemainTime.
 * getTransferServiceStateByReminderInfo refines a USING result into a paused variant using the
 * phone and SMS switches. The state-taking toCloudStorageServiceInfo turns that state into a
 * numeric status code and, for paused states, sets the reminder switches on the result. The two
 * shorter conversion overloads and getRemainDay all go through that state-taking conversion.
 */
package com.jaltatia.tpserviceexportmodule.bean

/**
 * 消息提醒服务包信息
 *
 */
data class CloudNotificationServiceInfo(
    val serviceEndTimestamp: Long,     // 服务包到期时间
    val serviceRemainTime: Long,        // 服务包剩余可用时长
    val isPaid: Boolean,                // 服务包是否扣费
    val usingPkgNum: Int,              // 正在使用的服务套餐编号
    val productId: Int,                 // 推送消息服务包产品编号
    val productName: String,          // 推送消息服务产品名称
    val totalReminders: Int,           // 消息服务包子服务——消息提醒总条数
    val leftReminders: Int,            // 消息服务包子服务——消息提醒剩余条数
    val relatedServiceList: List<String>,            // 消息提醒套餐关联的增值服务列表
    val pkgId: Long,                    // 消息套餐id
    val pkgStartTimestamp: Long,        // 服务包开始时间
    val pkgEndTimestamp: Long,          // 服务包到期时间
    val totalServiceTime: Long,         // 产品套餐配置时长
    val origin: String                // 记录套餐的来源
) {

    /**
     * 根据获得的CloudNotificationState 状态判断对应云存储服务状态
     */
    private fun CloudNotificationState.getTransferServiceState() = when (this) {
        // Status codes stored on the converted bean are 5 for unpaid, 1 for in use, 2 for any of
        // the three paused states, and 3 for everything else, including EXPIRED.
        CloudNotificationState.UNPAID -> 5
        CloudNotificationState.USING -> 1
        CloudNotificationState.ALL_PAUSED -> 2
        CloudNotificationState.PHONE_PAUSED -> 2
        CloudNotificationState.MESSAGE_PAUSED -> 2
        else -> 3
    }

    /**
     * 获取剩余天数
     */
    fun getRemainDay() = toCloudStorageServiceInfo().remainDay;

    /**
     * 获取该服务包当前的服务状态
     * @return [CloudNotificationState] 该服务包的当前服务状态
     */
    fun getServiceState(): CloudNotificationState {
        // Paid packages split on remaining time, so a remaining time of exactly 0 counts as
        // EXPIRED. An unpaid package is UNPAID whatever its time, and the paused states never come
        // from here.
        return when {
            isPaid && serviceRemainTime <= 0L -> {
                CloudNotificationState.EXPIRED
            }
            isPaid && serviceRemainTime > 0L -> {
                CloudNotificationState.USING
            }
            else -> {
                CloudNotificationState.UNPAID
            }
        }
    }

    /**
     * 根据电话和短信提醒的开关信息获得服务状态
     */
    fun getTransferServiceStateByReminderInfo(info: CloudPushInfoBean): CloudNotificationState{
        return when(getServiceState()){
            // Only an in-use package is refined. For example, phone on with SMS off gives
            // MESSAGE_PAUSED, both off gives ALL_PAUSED, and both on stays USING, while EXPIRED or
            // UNPAID pass through unchanged.
            CloudNotificationState.USING -> {
                when {
                    !info.isPhoneRemindOn && !info.isShortMsgPushOn -> CloudNotificationState.ALL_PAUSED
                    info.isPhoneRemindOn && !info.isShortMsgPushOn -> CloudNotificationState.MESSAGE_PAUSED
                    !info.isPhoneRemindOn && info.isShortMsgPushOn -> CloudNotificationState.PHONE_PAUSED
                    else -> CloudNotificationState.USING
                }
            }
            else -> getServiceState()
        }
    }

    /**
     * 消息提醒服务是否关联了AI助手服务
     */
    fun hasAIAssistantService() = relatedServiceList.contains("aiAssistant")

    /**
     * 判断消息套餐是否来自智能云存储赠送
     */
    fun isOriginFromSmartCloudSend() = origin == "intelligentStoPresent"

    /**
     * 转换[CloudNotificationServiceInfo]为[CloudStorageServiceInfo]
     */
    fun toCloudStorageServiceInfo(): CloudStorageServiceInfo {
        // Uses the plain paid/time state, so this overload never produces status 2, unlike the
        // CloudPushInfoBean overload.
        return toCloudStorageServiceInfo(getServiceState())
    }

    /**
     * 转换[CloudNotificationServiceInfo]为[CloudStorageServiceInfo]
     */
    fun toCloudStorageServiceInfo(info: CloudPushInfoBean): CloudStorageServiceInfo {
        // Converts with the switch-aware state, so the result can carry status 2 and preset
        // reminder switches.
        return toCloudStorageServiceInfo(getTransferServiceStateByReminderInfo(info))
    }

    /**
     * 转换[CloudNotificationServiceInfo]为[CloudStorageServiceInfo]
     * 暂停状态下根据[serviceState]设置电话和消息提醒开关
     */
    fun toCloudStorageServiceInfo(serviceState: CloudNotificationState): CloudStorageServiceInfo {
        // Fields a notification package lacks get fixed values: -1 ids and types, an empty
        // provider, hide and isFreeUse true, and cloudStorageType 16 (passed by position to the
        // bean's 22-argument constructor).
        val cloudStorageServiceInfo = CloudStorageServiceInfo(
            // 服务包id
            pkgId.toString(),
            // 套餐编号
            usingPkgNum,
            -1,
            // 套餐提供商
            "",
            // 套餐对应枚举id
            -1,
            // 开始时间
            pkgStartTimestamp,
            // 到期时间
            pkgEndTimestamp,
            // 官方服务标志位
            1,
            // 套餐状态
            serviceState.getTransferServiceState(),
            // 是否隐藏
            true,
            // 套餐绑定的产品id
            productId,
            // 套餐绑定的产品名称
            productName,
            // 剩余可用时长
            serviceRemainTime,
            // 到期时间
            serviceEndTimestamp,
            // 是否为试用套餐
            true,
            // 服务类型
            -1,
            // 提供商id
            -1,
            16,
            false,
            isPaid,
            -1L,
            totalServiceTime

        )
        // Copies whether relatedServiceList contains aiAssistant.
        cloudStorageServiceInfo.setHasAIAssistantService(hasAIAssistantService())
        // Only status 2 touches the switches. For example, MESSAGE_PAUSED maps to 2 and leaves
        // phone reminders enabled and message reminders disabled, while other states do not set
        // them here.
        if (cloudStorageServiceInfo.state == 2) {
            when (serviceState) {
                CloudNotificationState.ALL_PAUSED -> {
                    cloudStorageServiceInfo.isPhoneReminderEnable = false
                    cloudStorageServiceInfo.isMessageReminderEnable = false
                }
                CloudNotificationState.PHONE_PAUSED -> {
                    cloudStorageServiceInfo.isPhoneReminderEnable = false
                    cloudStorageServiceInfo.isMessageReminderEnable = true
                }
                CloudNotificationState.MESSAGE_PAUSED -> {
                    cloudStorageServiceInfo.isPhoneReminderEnable = true
                    cloudStorageServiceInfo.isMessageReminderEnable = false
                }
                else -> {
                }
            }
        }
        return cloudStorageServiceInfo
    }

}
