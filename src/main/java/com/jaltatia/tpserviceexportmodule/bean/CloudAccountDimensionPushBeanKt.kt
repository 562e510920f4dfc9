/*
 * Narrows account push settings to a CloudPushInfoBean holding just the SMS and phone switches.
 */
@file:JvmName("CloudAccountDimensionPushBeanKt")

package com.jaltatia.tpserviceexportmodule.bean

fun CloudAccountDimensionPushBean.toPushInfoBean(): CloudPushInfoBean{
    return CloudPushInfoBean(
        isShortMsgPushOn,
        isPhoneRemindOn
    )
}
