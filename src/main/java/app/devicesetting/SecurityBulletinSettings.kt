/*
 * Implements SecuritySettingApi by sending cloud requests through RequestExecutor in the caller's
 * scope and reporting a code, payload and message to the callback. The read path parses the JSON
 * reply, merges it into the cached SecurityBulletinInfo and updates the file list service before
 * calling back, while the write path reports only the code. Code 0 means success, other server
 * codes come with their error message, and a thrown error gives -1 with the error's text.
 */
package app.devicesetting

import app.filter.codes.ServiceLocator
import callbacks.RequestExecutor
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.CheckSecurityBulletinStatusBean
import com.jaltatia.tpdevicesettingexportmodule.bean.GetHighLightSettingReq
import com.jaltatia.tpdevicesettingexportmodule.bean.PushTime
import com.jaltatia.tpdevicesettingexportmodule.bean.SecurityBulletinInfo
import com.jaltatia.tpdevicesettingexportmodule.bean.UpdateDevSecurityBulletinStatusReq
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope

object SecurityBulletinSettings : SecuritySettingApi {
    override fun getSecurityBulletinStatus(scope: CoroutineScope, deviceId: String, channelID: Int, callback: Function3<Int, CheckSecurityBulletinStatusBean?, String, Unit>) {
        // Negative channel IDs are clamped to 0 for the request, so a channelID of -1 queries
        // channel 0.
        RequestExecutor.submitRequest(scope = scope, request = {
            val req = GetHighLightSettingReq(deviceId, channelID.coerceAtLeast(0))
            TPNetworkContext.submitCloudReqWithSubUrl("/taas/humanHighlight/v1/", "getHighlightSetting", req, "service.bizCloud")
        }, onSuccess = {
            if (it.first == 0) {
                // If parsing yields null, the run block below is skipped and -1 is reported with
                // an empty message instead.
                val bean = TPGson.fromJson(it.second, CheckSecurityBulletinStatusBean::class.java)
                bean?.run {
                    // Starts from the cached info when present, or a fresh one otherwise, and
                    // stores it back after updating.
                    val securityBulletinInfo = SettingManagerContext.getSecurityBulletinInfo() ?: SecurityBulletinInfo()
                    securityBulletinInfo.updateDetStatus(this.isMsgPushOpen(), this.isHighlightOpen(), PushTime(getHumanoidPeriod()))
                    SettingManagerContext.setSecurityBulletinInfo(securityBulletinInfo)
                    // Receives the unclamped channelID, unlike the request built above.
                    ServiceLocator.getFileListService().updateHighlightStatus(deviceId, channelID, bean.isHighlightOpen())
                    callback(0, bean, "")
                }
                if (bean == null) {
                    callback(-1, null, "")
                }
            } else {
                callback(it.first, null, TPNetworkContext.getErrorMessage(it.first))
            }
        }, onError = {
            callback(-1, null, it.toString())
        })
    }

    override fun setSecurityBulletinStatus(scope: CoroutineScope, deviceId: String, channelID: Int, force: Boolean?, enable: Boolean?, packageIdList: String?, callback: Function3<Int, String?, String, Unit>) {
        RequestExecutor.submitRequest(scope = scope, request = {
            val req = UpdateDevSecurityBulletinStatusReq(deviceId, channelID.coerceAtLeast(0), force, enable, packageIdList)
            TPNetworkContext.submitCloudReqWithSubUrl("/taas/humanHighlight/v1/", "updateHighlightSetting", req, "service.bizCloud")
        }, onSuccess = {
            if (it.first == 0) {
                // The payload is always an empty string here, so callers learn only the code and
                // message.
                callback(it.first, "", "")
            } else {
                callback(it.first, "", TPNetworkContext.getErrorMessage(it.first))
            }
        }, onError = {
            callback(-1, "", it.toString())
        })
    }
}
