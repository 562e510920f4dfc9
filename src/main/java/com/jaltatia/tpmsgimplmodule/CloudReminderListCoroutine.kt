/*
 * Holds a callback, a shared error-code box and a message list, and on invoke passes the box's
 * current value and the list to the callback.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.tpmsgimplmodule.bean.CloudReminderMessageInfo
import kotlin.jvm.internal.Ref

/**
 * 将云提醒消息列表的请求结果回调给调用方
 */
private class CloudReminderListCoroutine(
    private val callback: (Int, ArrayList<CloudReminderMessageInfo?>) -> Unit,
    private val errorCode: Ref.IntRef,
    private val msgList: ArrayList<CloudReminderMessageInfo?>
) {
    fun invoke() {
        callback.invoke(errorCode.element, msgList)
    }
}
