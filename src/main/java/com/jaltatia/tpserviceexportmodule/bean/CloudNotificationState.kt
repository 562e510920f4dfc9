package com.jaltatia.tpserviceexportmodule.bean

/**
 * State of a message-reminder service package: unpaid, in use, expired, or in use with phone
 * reminders, SMS reminders or both switched off.
 */
enum class CloudNotificationState {
    UNPAID,
    USING,
    EXPIRED,
    ALL_PAUSED,
    PHONE_PAUSED,
    MESSAGE_PAUSED
}
