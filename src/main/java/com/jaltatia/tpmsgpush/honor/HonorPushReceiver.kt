/*
 * Honor push service callback that wraps incoming data messages and new tokens in TPPushMsgInfo
 * objects tagged with the Honor brand. It hands them to TPPushMsgDispatcher with the application
 * context.
 */
package com.jaltatia.tpmsgpush.honor

import android.text.TextUtils
import android.util.Log

import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import com.jaltatia.tpmsgpush.bean.TPMobilePhoneBrand
import com.jaltatia.tpmsgpush.bean.TPPushMsgInfo
import pushdispatch.TPPushMsgDispatcher

/**
 * honor push receiver
 */
class HonorPushReceiver : HonorMessageService() {

    companion object {
        private val TAG = HonorPushReceiver::class.java.simpleName
    }

    override fun onMessageReceived(msg: HonorPushDataMsg?) {
        super.onMessageReceived(msg)
        // A null message is only logged, and nothing is dispatched.
        if (msg != null) {
            Log.d(TAG, "honorMsg = $msg")
            TPPushMsgDispatcher.dispatchMessage(applicationContext,
                TPPushMsgInfo.Builder()
                    .brand(TPMobilePhoneBrand.Honor)
                    .msgId(msg.msgId)
                    .data(msg.data)
                    .build())
        } else {
            Log.d(TAG, "honorMsg is null")
        }
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // Null or empty tokens are dropped; a kept token travels in the data field with no message
        // id.
        if (!TextUtils.isEmpty(token)) {
            TPPushMsgDispatcher.dispatchToken(applicationContext,
                TPPushMsgInfo.Builder()
                    .brand(TPMobilePhoneBrand.Honor)
                    .data(token)
                    .build())
        }
    }
}
