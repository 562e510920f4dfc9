/*
 * Builds terminal-info JSON from the app version, the flag, the platform and the supported message
 * and device types. It posts the JSON to the cloud and then initializes the player. The record
 * UUID is sent only while it is non-empty and not yet marked uploaded. The uploaded mark is set
 * only after a post that did not fail.
 */
package com.jaltatia.tpaccountimplmodule

import android.text.TextUtils
import app.utils.CommonHelper
import com.jaltatia.gson.TPGson
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.tpaccountimplmodule.bean.TerminalInfoBean
import com.jaltatia.tpaccountimplmodule.bean.TerminalInfoSupportBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

class PostTerminalInfoContinuation(private val flagEnabled: Boolean) {

    @Suppress("NAME_SHADOWING")
    suspend operator fun invoke() {
        val flagEnabled = this.flagEnabled
        val recordUuid = CommonHelper.getRecordUuid(BaseApplication.getInstance())
        val termInfoUploaded = CommonHelper.isTermInfoUploaded()
        val json = TPGson.toJson(
            TerminalInfoBean(
                "com.example.ipc", TPAppsUtils.getAppVersionCode(BaseApplication.getInstance()),
                flagEnabled, "ANDROID",
                if (TextUtils.isEmpty(recordUuid) || termInfoUploaded) null else recordUuid,
                TerminalInfoSupportBean(
                    true,
                    CommonHelper.getMessageTypes(),
                    CommonHelper.getSupportedDeviceTypes()
                )
            )
        )
        if (json == null) { return }
        val response = TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "postTerminalInfo",
            json
        )
        // initPlayer runs whether the post succeeded or failed, but not when serialization
        // returned null.
        BaseApplication.getInstance().initPlayer()
        if (response.first < 0) { return }
        // A negative response code returns earlier, so after a failed post the UUID is sent again
        // next time.
        if (TextUtils.isEmpty(recordUuid) || termInfoUploaded) { return }
        CommonHelper.setTermInfoUploaded(true)
    }

}
