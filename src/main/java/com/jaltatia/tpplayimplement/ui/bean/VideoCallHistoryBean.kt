/*
 * Holds one call history record and turns its status into display text. Both methods compare
 * callStatus with CloudVideoCallApi.CallState values through TextUtils.equals, so a null status
 * matches no state.
 */
package com.jaltatia.tpplayimplement.ui.bean

import android.text.TextUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import app.motor.CloudVideoCallApi
import com.melsaro.ipc.R.string as StringRes

/**
 * @ClassName:      VideoCallHistoryBean
 * @Description:    通话历史记录
 */
data class VideoCallHistoryBean(
    val timestamp: String? = null,   //记录时间戳
    val callDuration: Int? = null,  //通话时长
    val callInitiator: Int? = null, //发起方
    val callStatus: String? = null, // 通话状态
) {
    /**
     * Maps each of the five known states to a string resource; any other status gives no resource.
     */
    fun getCallStatusStr(): String {
        val callStatusStringRes = if (TextUtils.equals(
                callStatus,
                CloudVideoCallApi.CallState.NOT_ANSWERED.value
            )
        ) {
            StringRes.callStatusNotAnswered
        } else if (TextUtils.equals(
                callStatus,
                CloudVideoCallApi.CallState.ANSWERED.value
            )
        ) {
            StringRes.callStatusAnswered
        } else if (TextUtils.equals(
                callStatus,
                CloudVideoCallApi.CallState.REFUSED.value
            )
        ) {
            StringRes.callStatusRefused
        } else if (TextUtils.equals(
                callStatus,
                CloudVideoCallApi.CallState.FAILED.value
            )
        ) {
            StringRes.callStatusFailed
        } else if (TextUtils.equals(
                callStatus,
                CloudVideoCallApi.CallState.SUSPENDED.value
            )
        ) {
            StringRes.callStatusSuspended
        } else {
            null
        }
        // Looks up the resource through the application context, and an unknown status gives an
        // empty string.
        return callStatusStringRes?.let { BaseApplication.getContext().getString(it) } ?: ""
    }

    /**
     * Only answered and suspended calls report true; the not answered, refused, failed and unknown
     * states all return false.
     */
    fun needShowDuration(): Boolean {
        return TextUtils.equals(
            callStatus,
            CloudVideoCallApi.CallState.ANSWERED.value
        ) || TextUtils.equals(
            callStatus,
            CloudVideoCallApi.CallState.SUSPENDED.value
        )
    }
}
