/*
 * Runs as the SDK's message service. Pass-through data messages and refreshed tokens are each
 * wrapped in a TPPushMsgInfo tagged with the Honor brand and handed to TPMsgDispatcher with the
 * service's application context.
 */
package com.jaltatia.push.honor

import android.text.TextUtils
import android.util.Log
import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import com.jaltatia.push.bean.TPMobilePhoneBrand
import com.jaltatia.push.bean.TPPushMsgInfo
import com.jaltatia.push.core.TPMsgDispatcher

class HonorPushReceiver : HonorMessageService() {
    companion object {
        private val logTag: String = HonorPushReceiver::class.java.simpleName
    }

    override fun onMessageReceived(msg: HonorPushDataMsg?) {
        super.onMessageReceived(msg)
        // A null message is only logged, and nothing reaches the dispatcher.
        if (msg != null) {
            Log.d(logTag, "honorMsg = $msg")
            val tpPushMsgInfo = TPPushMsgInfo.Builder()
                .setBrand(TPMobilePhoneBrand.Honor)
                .setNotifyId(msg.msgId)
                .setContent(msg.data)
                .build()
            TPMsgDispatcher.onReceivePassThroughMessage(applicationContext, tpPushMsgInfo) //透传消息接口
        } else {
            Log.d(logTag, "honorMsg is null")
        }
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // Empty or null tokens are skipped, as in HonorPushCenter.getToken.
        if (!TextUtils.isEmpty(token)) {
            val tpPushMsgInfo =
                TPPushMsgInfo.Builder()
                    .setBrand(TPMobilePhoneBrand.Honor)
                    .setContent(token)
                    .build()
            TPMsgDispatcher.onReceiveToken(applicationContext, tpPushMsgInfo)
        }
    }
}
