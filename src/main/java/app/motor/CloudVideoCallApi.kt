/*
 * Declares the cloud video-call requests: driving a call through a central controller, paging
 * through call history within a time window, and reporting a call's status. Each request runs in a
 * caller-supplied coroutine scope, and its result comes back as a String through a
 * ResponseHandler, which is optional for status changes.
 */
package app.motor

import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineScope

interface CloudVideoCallApi {
    enum class CallAction {
        //无效
        INVALID,
        //邀请
        INVITE,
        //接听
        ANSWER,
        //挂断
        HANGUP,
        //更换视频
        CHANGE_VIDEO
    }

    /**
     * Each state carries its wire name in value, spelled exactly like the constant.
     */
    enum class CallState(val value: String) {
        //未接听
        NOT_ANSWERED("NOT_ANSWERED"),
        //已接听
        ANSWERED("ANSWERED"),
        //拒绝
        REFUSED("REFUSED"),
        //失败
        FAILED("FAILED"),
        //已接受
        ACCEPTED("ACCEPTED"),
        //直呼中
        ON_CALL("ON_CALL"),
        //已取消
        CANCELLED("CANCELLED"),
        //挂起
        SUSPENDED("SUSPENDED"),
    }

    fun reqVideoCallWithCenterControl(
        coroutineScope: CoroutineScope,
        deviceId: String,
        action: CallAction,
        responseHandler: ResponseHandler<String>,
        toNumber: String? = null,
    )

    fun cloudReqGetVideoCallHistoryList(
        coroutineScope: CoroutineScope,
        deviceId: String,
        pageSize: Int,
        callStartTime: String,
        callEndTime: String,
        responseHandler: ResponseHandler<String>,
        pageIndex: Int? = null
    )

    /**
     * The state arrives as a plain Int rather than a CallState, and callId together with
     * callSession names the call to update.
     */
    fun cloudReqModifyVideoCallStatus(
        coroutineScope: CoroutineScope,
        deviceId: String,
        state: Int,
        callId: String,
        callSession: String,
        message: String? = null,
        responseHandler: ResponseHandler<String>? = null
    )
}
