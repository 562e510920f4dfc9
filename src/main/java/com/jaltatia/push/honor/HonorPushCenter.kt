/*
 * Adapts the Honor push SDK to the shared BasePushCenter contract. Construction reads the app id
 * from manifest meta-data and initialises the SDK client only when that id is usable. registerPush
 * then requests a token and turns on the notification center, and unregisterPush deletes the
 * token. The SDK answers asynchronously; its callbacks only log, except the token callback, which
 * forwards a non-empty token to TPMsgDispatcher.
 */
package com.jaltatia.push.honor

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.jaltatia.push.bean.BasePushCenter
import com.jaltatia.push.bean.TPMobilePhoneBrand
import com.jaltatia.push.bean.TPPushAppInfo
import com.jaltatia.push.bean.TPPushMsgInfo
import com.jaltatia.push.core.TPMsgDispatcher
import com.jaltatia.push.utils.TPMsgPushUtils

class HonorPushCenter(private val context: Context) : BasePushCenter() {
    companion object {
        private val logTag: String = HonorPushCenter::class.java.simpleName

        @JvmStatic
        fun isSupportPush(context: Context?): Boolean {
            // Delegates to the SDK's own support check for the given context, so callers can test
            // support without constructing a center.
            return HonorPushClient.getInstance().checkSupportHonorPush(context)
        }
    }

    /**
     * Must stay above the init block: Kotlin runs property initializers and init blocks in
     * declaration order, so init reads appInfo only after it has been set.
     */
    private var appInfo: TPPushAppInfo = TPPushAppInfo().apply {
        appId = TPMsgPushUtils.getIntMetaData(context!!, "com.hihonor.push.app_id").toString()
    }

    init {
        Log.d(logTag, "getAppId:${appInfo.appId}, isEnabled():${isEnabled()}")
        // With an unusable app id the SDK client is left uninitialised; the other methods here do
        // not check isEnabled themselves.
        if (isEnabled()) {
            // 初始化荣耀推送服务 Init Honor Push Service
            HonorPushClient.getInstance().init(context, true)
        }
    }

    /**
     * Enabled unless the id is null or the string "0"; for example, a meta-data int of 0 becomes
     * "0" here and disables the center.
     */
    override fun isEnabled(): Boolean = !(appInfo.appId == null || appInfo.appId == "0")

    override fun name(): String = TPMobilePhoneBrand.Honor.name

    override fun registerPush() {
        super.registerPush()
        // The token arrives later through getToken's callback, possibly after this method returns
        // and after the notification call below has been issued.
        getToken()
        turnOnOrOffPush(true)
    }

    override fun turnOnOrOffPush(isOn: Boolean) {
        super.turnOnOrOffPush(isOn)
        if (isOn) {
            HonorPushClient.getInstance().turnOnNotificationCenter(object : HonorPushCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    Log.d(logTag, "turnOnPush Complete")
                }

                override fun onFailure(errorCode: Int, errorString: String) {
                    Log.d(logTag, "turnOnPush failed, errorCode: $errorCode, errorString: $errorString")
                }
            })
        } else {
            HonorPushClient.getInstance().turnOffNotificationCenter(object : HonorPushCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    Log.d(logTag, "turnOffPush Complete")
                }

                override fun onFailure(errorCode: Int, errorString: String) {
                    Log.d(logTag, "turnOffPush failed, errorCode: $errorCode, errorString: $errorString")
                }
            })
        }
    }

    override fun unregisterPush() {
        super.unregisterPush()
        deleteToken()
    }

    private fun getToken() {
        HonorPushClient.getInstance().getPushToken(object : HonorPushCallback<String> {
            override fun onSuccess(token: String?) {
                Log.d(logTag, "get token:$token")
                if (!TextUtils.isEmpty(token)) {
                    val tpPushMsgInfo = TPPushMsgInfo.Builder()
                        .setBrand(TPMobilePhoneBrand.Honor)
                        .setContent(token)
                        .build()
                    // HonorPushReceiver.onNewToken feeds the same dispatcher entry point, so
                    // tokens from either source reach the dispatcher in the same shape.
                    TPMsgDispatcher.onReceiveToken(context, tpPushMsgInfo)
                }
            }

            override fun onFailure(errorCode: Int, errorString: String) {
                Log.d(logTag, "get token failed, errorCode: $errorCode, errorString: $errorString")
            }
        })
    }

    private fun deleteToken() {
        HonorPushClient.getInstance().deletePushToken(object : HonorPushCallback<Void?> {
            override fun onSuccess(aVoid: Void?) {
                Log.d(logTag, "deleteToken success.")
            }

            override fun onFailure(errorCode: Int, errorString: String) {
                Log.d(logTag, "delete token failed, errorCode: $errorCode, errorString: $errorString")
            }
        })
    }
}
