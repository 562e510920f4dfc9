/*
 * Declares the message operations other modules call through BaseApi. They cover device message
 * lists, unread counts and stats, read state, resource download, snapshot tasks, undefined and
 * extended message checks, and registering push and update callbacks under string keys. Most
 * results come back through ResponseHandler, TaskCallback, download callbacks or lambdas. Only
 * msgDownloadResource (Long), the second msgSnapshot (Job) and msgCheckExtend (Boolean) return a
 * value.
 */
package app.res2

import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.ipc.bean.MessageExtendBean
import com.jaltatia.ipc.bean.UndefinedMsgBean
import com.jaltatia.tpdownloader.MsgResourceDownloadCallback
import com.jaltatia.tpmsgimplmodule.DevMsgOperaResult
import com.jaltatia.tpmsgimplmodule.PushMsgCallback
import com.jaltatia.tpmsgimplmodule.UpdateMsgCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Callers always get the default values declared in this interface, because Kotlin does not let an
 * implementation redeclare defaults on its overrides.
 */
interface MessageService2 : BaseApi {
    fun msgReqGetDevList(result: DevMsgOperaResult, scope: CoroutineScope? = null)

    /**
     * This overload and the next differ only by the types and page arguments. flags and scope come
     * last and can be left out.
     */
    fun msgGetUnreadMessageCount(
        deviceId: String,
        channels: IntArray,
        isAlarm: Boolean,
        handler: ResponseHandler<Int>,
        flags: Long? = null,
        scope: CoroutineScope? = null
    )

    fun msgGetCountStats(
        scope: CoroutineScope,
        deviceId: String,
        channels: IntArray,
        callback: (Triple<ArrayList<Int>, ArrayList<Int>, List<Int>>) -> Unit
    )

    fun msgGetUnreadMessageCount(
        deviceId: String,
        channels: IntArray,
        types: IntArray,
        page: Int,
        handler: ResponseHandler<Int>,
        flags: Long? = null,
        scope: CoroutineScope? = null
    )

    fun msgSetReadState(handler: ResponseHandler<Int>)

    fun msgDownloadResource(
        id: Long,
        channel: Int,
        type: Int,
        message: MessageBean,
        deviceId: String,
        path: String,
        callback: MsgResourceDownloadCallback
    ): Long

    /**
     * arr comes after parameters that have defaults and has none itself, so a call that skips type
     * or flags must pass arr by name.
     */
    fun msgSnapshot(
        context: CoroutineScope?,
        deviceId: String,
        channel: Int,
        type: Int = 0,
        callback: TaskCallback,
        flags: Long? = null,
        arr: IntArray
    )

    /**
     * Unlike the other overload, this one needs a non-null scope and returns the Job, which the
     * caller can keep and cancel.
     */
    fun msgSnapshot(
        context: CoroutineScope,
        deviceId: String,
        channels: IntArray,
        types: IntArray,
        type: Int,
        flags: Int = 0,
        mode: TaskCallback,
        hasSound: Boolean = false,
        isAnimated: Boolean = false,
        timestamp: Long? = null,
        idList: IntArray = IntArray(0),
        ext: List<Long> = ArrayList(),
        debug: Boolean = false
    ): Job

    fun msgQueryUndefinedMsg(
        channel: Int,
        type: Int,
        deviceId: String,
        onResult: (Boolean, UndefinedMsgBean) -> Unit
    )

    /**
     * Each register method has a different default key, so calls that omit the key pass a separate
     * key for each kind of push message.
     */
    fun registerPushVoiceMailMsgDelegate(
        key: String = "push_msg_voicemail",
        callback: PushMsgCallback
    )

    fun msgCheckExtend(
        channel: Int,
        type: Int,
        bean: MessageExtendBean
    ): Boolean

    fun registerPushEventMsgDelegate(
        key: String = "push_msg_event",
        callback: PushMsgCallback
    )

    /**
     * Unlike the unread-count overloads, flags and scope have no defaults here, so every call must
     * pass them, even if only as null.
     */
    fun msgGetUnreadCountByIds(
        deviceId: String,
        channels: IntArray,
        types: IntArray,
        ids: IntArray,
        handler: ResponseHandler<Int>,
        flags: Long?,
        scope: CoroutineScope?
    )

    /**
     * This is the only registration that takes a nullable callback, so null may be passed here.
     */
    fun registerUpdateMsgDelegate(key: String = "update_msg", update: UpdateMsgCallback?)

    fun registerPushTpdsMsgDelegate(
        key: String = "push_msg_tpds",
        delegate: PushMsgCallback
    )

    fun registerPushBannerMsgDelegate(
        key: String = "push_msg_banner",
        delegate: PushMsgCallback
    )

    fun registerPushRingMsgDelegate(key: String = "push_msg_ring", callback: PushMsgCallback)
}
