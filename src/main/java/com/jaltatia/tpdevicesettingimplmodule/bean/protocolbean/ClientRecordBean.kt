/*
 * Holds one client record and turns its fields into display text, with each text getter returning
 * an empty string when its data is missing; isThisDevice compares the record's clientId with the
 * UUID from CommonHelper.getOrCreateUuid.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.content.Context
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.util.TPTimeUtils
import app.utils.CommonHelper

data class ClientRecordBean(
    val clientId: String? = null,
    val clientType: String? = null,
    val startTime: Long? = null,
    val ip: String? = null,
    val friendAccountId: String? = null,
    val friendCloudUserName: String? = null,
    val friendNickName: String? = null,
    val platform: String? = null
) {
    /**
     * Maps the four known platform codes to localized labels; any other value, null included,
     * yields an empty string.
     */
    fun getPlatFormText(context: Context) =
        when (platform) {
            "dingDing" -> {
                context.getString(R.string.share_socail_dingding)
            }

            "wechatMoment" -> {
                context.getString(R.string.share_socail_friends)
            }

            "wechat" -> {
                context.getString(R.string.share_socail_wechat_platform)
            }

            "qq" -> {
                context.getString(R.string.share_socail_qq_platform)
            }

            else -> {
                ""
            }
        }

    fun isThisDevice(context: Context) =
        clientId == CommonHelper.getOrCreateUuid(context)

    fun getStartTimeText(): String {
        // A null startTime skips formatting and returns an empty string.
        return startTime?.let {
            TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd HH:mm:ss")
                .format(startTime)
        } ?: ""
    }

    fun getFriendAccountText() =
        when {
            // The nickname takes priority over the cloud user name; if both are null or empty, the
            // result is an empty string.
            !friendNickName.isNullOrEmpty() -> friendNickName
            !friendCloudUserName.isNullOrEmpty() -> friendCloudUserName
            else -> ""
        }

}
