/*
 * Hosts a React Native screen and reacts to app-wide push messages and bus events while it is
 * alive. onCreate registers the activity with the cloud push service and with the bus for push,
 * deposit and token-expiry events, and onDestroy removes the same registrations, except when
 * onCreate bailed out for a signed-out phone. Incoming pushes flow through onReceiveEvent:
 * deposit-related subtypes go to the deposit service, then handlePushNotification picks a system
 * notification, a call screen or an in-app popup. Popups are limited by a 2-second window that
 * queues later messages and flushes them as one summary. onActivityResult turns results from
 * launched screens into navigation, a finish or React Native events.
 */
package com.jaltatia.tppluginmanagerexportmodule

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import com.melsaro.ipc.R.anim as AnimationIds
import com.melsaro.ipc.R
import app.push.PushHandler
import app.push.PushNotificationManager
import app.push.listener.PushListener
import app.push.popup.PushPopup
import app.toast.OverlayPushPopup
import app.track.TrackProxy
import callback2.LoadingCallback
import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.WritableNativeMap
import com.jaltatia.busevent.BusEvent
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.rnsdk.TPRNActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DepositChangeEvent
import com.jaltatia.tplibcomm.bean.PairDeviceListEvent
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.tplibcomm.bean.TokenExpiredEvent
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import device3.DeviceId
import reactnative.DeviceSettingManager
import reactnative.RNEventSender

/**
 * Each instance registers itself on the shared bus, so several instances can receive the same
 * event; most handlers below act only when this instance is the application's top activity, so one
 * screen responds per event.
 */
class CommonRNActivity : TPRNActivity(), View.OnClickListener, PushHandler, BusEvent<PushMsgBean>{

    /**
     * Set in onStart and cleared in onStop; together with isAttached it decides whether a
     * foreground push may be handled here at all.
     */
    var isStarted = false
    var isAttached = false

    /**
     * The popup currently on screen. showPushPopup moves it to previousPopup and clears it only
     * after the new popup has shown its message, so the old one stays visible until it is
     * replaced.
     */
    var currentPopup: PushListener? = null
    var previousPopup: PushListener? = null

    /**
     * Messages that arrive while a popup window is open; dismissPopupRunnable empties this list
     * each time it runs.
     */
    val pendingPushMessages = mutableListOf<PushMsgBean>()
    /**
     * True from the moment a popup is shown until dismissPopupRunnable runs two seconds later;
     * while it is true, showPushPopup queues instead of showing.
     */
    var isPopupShowing = false

    /**
     * The service lookup runs only on the first getDepositService call, and its result is reused
     * afterwards.
     */
    val depositServiceLazy = lazy{DepositServiceProvider.invoke()}

    val handler = Handler(Looper.getMainLooper())

    /**
     * Runs two seconds after a popup is shown. It resets the window flag before calling
     * showPushPopup; otherwise that call would queue the message again. With two messages B and C
     * queued, B is rewritten in place to the summary title, a body formatted with the count 2 and
     * type -1, then shown, and C is dropped. The list is cleared whether or not showPushPopup
     * actually showed anything, so a queued batch is discarded if the screen has stopped. The
     * runnable itself hides no popup.
     */
    val dismissPopupRunnable = Runnable {
        isPopupShowing = false
        if (pendingPushMessages.isNotEmpty()) {
            val msg = pendingPushMessages[0]
            if (pendingPushMessages.size > 1) {
                msg.apply {
                    mPushTitle = getString(R.string.message_title)
                    mPushMsg = String.format(application.getString(R.string.message_service_multiple_msg), pendingPushMessages.size)
                    mPushType = -1
                }
            }
            showPushPopup(msg)
            pendingPushMessages.clear()
        }
    }

    fun onDeviceBound(deviceId: String) {
    }

    fun onDeviceRemoved(deviceId: String) {
    }

    fun onDeviceDeleted(deviceId: String) {
    }

    fun getDepositService() = depositServiceLazy.value


    /**
     * Looks up the deposit service through an ARouter route path and casts the navigation result;
     * a route that resolves to another type fails with a ClassCastException.
     */
    private object DepositServiceProvider : () -> DepositService {
        override fun invoke(): DepositService {
            return ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService
        }
    }

    /**
     * Reads messageSubType[0] without a size check; onReceiveEvent calls it only after checking
     * that the list is not empty. Subtype 36 updates the deposit state at once, while 35 and 37
     * start an asynchronous deposit call and run their follow-up only when it finishes with error
     * code 0. Each branch acts only on the top activity.
     */
    fun handleSubscriptionPush(b: PushMsgBean) {
        when {
            b.messageSubType[0] == 36 -> {
                // Only subtype 36 returns early on an empty device id; the other subtypes pass the
                // id on unchecked.
                if (TextUtils.isEmpty(b.mDeviceID)) return
                if (this == BaseApplication.getInstance().getTopActivity2()) {
                    onDeviceBound(b.mDeviceID)
                    getDepositService().updateDepositState(b.mDeviceID, false)
                    // Re-posts the id as a DeviceId event so other bus listeners hear that this
                    // device changed.
                    BaseApplication.getInstance().busManager.postEvent(DeviceId(b.mDeviceID))
                }
            }

            b.messageSubType[0] == 35 -> {
                if (this == BaseApplication.getInstance().getTopActivity2()) {
                    getDepositService().updateDepositInfo(b.mDeviceID, object : LoadingCallback {
                        override fun onLoading() {
                        }

                        override fun onFinish(errCode: Int) {
                            if (errCode == 0) {
                                onDeviceDeleted(b.mDeviceID)
                            }
                        }
                    })
                }
            }

            b.messageSubType[0] == 37 -> {
                if (this == BaseApplication.getInstance().getTopActivity2()) {
                    getDepositService().payDeposit(b.mDeviceID, object : LoadingCallback {
                        override fun onLoading() {
                        }

                        override fun onFinish(errCode: Int) {
                            if (errCode == 0) {
                                onDeviceRemoved(b.mDeviceID)
                            }
                        }
                    })
                }
            }

            else -> {}
        }
    }


    /**
     * Returns true only when the message was handled in the foreground branch. While the
     * application reports isUpgrading, the message becomes a system notification (a call
     * notification for type 5) and the method returns false. In the foreground branch, type 7 is
     * swallowed, type 5 opens a doorbell or video call screen by subtype, and every other type
     * goes to the popup.
     */
    fun handlePushNotification(pushInfoBean: PushMsgBean): Boolean {

        TPLog.d(TAG, "Handle push msg: " + pushInfoBean.mPushMsg)
        if (BaseApplication.getInstance().isUpgrading()) {
            TPLog.d(TAG, "App is in background, show notification")
            if (this == BaseApplication.getInstance().getTopActivity2()) {
                // Fetches a count and, when the response category is 0, passes the result to
                // setStatusBarColor; the isDestroyed check drops a response that arrives after
                // this screen is gone.
                BaseApplication.getInstance().fetchCount(object : ResponseHandler<Int> {
                    override fun onRequest() {
                    }

                    override fun onResponse(category: Int, result: Int, msg: String) {
                        if(isDestroyed){
                            return
                        }
                        if (category == 0) {
                            BaseApplication.getInstance().setStatusBarColor(result)
                        }
                    }

                })

                val cloudService: PushNotificationManager = BaseApplication.getInstance().getCloudService()
                if (pushInfoBean.mPushType == 5) {
                    cloudService.showCallNotification(pushInfoBean)
                } else {
                    cloudService.showNotification(pushInfoBean)
                }
            }

        } else {
            TPLog.d(TAG, "App is in foreground")
            // A stopped or detached screen cannot show a popup or start a call, so it declines the
            // message.
            if (!isStarted || !isAttached) {
                return false
            }
            when (pushInfoBean.mPushType) {
                7 -> {
                }
                5 -> {
                    // Subtype 1 takes priority over 2 when both are present; a type 5 message with
                    // neither subtype is still reported as handled.
                    if (pushInfoBean.messageSubType.contains(1)) {
                        openDoorBellCall(pushInfoBean)
                    } else if (pushInfoBean.messageSubType.contains(2)) {
                        openVideoCall(pushInfoBean)
                    }
                }
                else -> {
                    showPushPopup(pushInfoBean)
                }
            }
            return true
        }
        return false
    }

    /**
     * Handles a tap on a push: type 5 opens the call screen matching its subtype, and type 8 opens
     * the message record screen. It returns false for anything else, so the caller can fall back
     * to its own handling.
     */
    override fun handleClick(pushInfoBean: PushMsgBean): Boolean {
        if (pushInfoBean.mPushType == 5) {
            when {
                pushInfoBean.messageSubType.contains(1) -> {
                    openDoorBellCall(pushInfoBean)
                    return true
                }
                pushInfoBean.messageSubType.contains(2) -> {
                    openVideoCall(pushInfoBean)
                    return true
                }
            }
            return false
        }
        if (pushInfoBean.mPushType == 8) {
            openDeviceMessageRecord(pushInfoBean)
            return true
        }
        return false
    }

    fun isLandscape(): Boolean {
        return TPScreenUtils.isLandscape(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes 3501 and 3503 both reopen the main route on tab 0 with the same flags;
        // 3503 also asks it to show the market rating dialog.
        if (requestCode == 3501) {
            ARouter.getInstance().build("/ModuleMain/MainActivity")
                    .withFlags(872415232)
                    .withInt("tab_index", 0)
                    .navigation(this)
        } else if (requestCode == 3503) {
            ARouter.getInstance().build("/ModuleMain/MainActivity")
                    .withFlags(872415232)
                    .withInt("tab_index", 0)
                    .withBoolean("is_show_app_market_socre_dialog", true)
                    .withInt("device_type", 9)
                    .navigation(this)
        } else if (requestCode == 402 && data != null && data.getBooleanExtra("setting_delete_success", false)) {
            val intent = Intent()
            intent.putExtra("setting_need_refresh", true)
            intent.putExtra("extra_channel_id", data.getIntExtra("extra_channel_id", -1))
            setResult(1, intent)
            finish()
        } else if (requestCode == 407) {
            val reactManager = DeviceSettingManager.getInstance().reactInstanceManager
            val isSet = WritableNativeMap()
            // A result code of 1 means the password change succeeded, so the encryption dialog is
            // dismissed if it is still in the fragment manager; the outcome is sent to React
            // Native either way.
            if (resultCode == 1) {
                (supportFragmentManager.findFragmentByTag("media_encrypt_dialog") as? CommonWithPicEditTextDialog)?.let {
                    it.dismiss()
                }
            }
            isSet.putBoolean("result", resultCode == 1)
            RNEventSender.sendEvent(reactManager.currentReactContext, "onDevPwdChangeResult", isSet)
        }
        // This check is a separate if rather than part of the else-if chain, but the codes differ,
        // so at most one branch runs for a given request.
        if (requestCode == 1108) {
            val reactManager = DeviceSettingManager.getInstance().reactInstanceManager
            val isSet = WritableNativeMap()
            isSet.putBoolean("state", resultCode == 1)
            RNEventSender.sendEvent(reactManager.currentReactContext, "onFeedbackResult", isSet)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A signed-out phone gets only the base creation step with no saved state, then finishes
        // and clears the cache. isRedirecting makes onDestroy skip the unregistering, because none
        // of the registrations below were made.
        if (!BaseApplication.getInstance().isLoggedIn() && !BaseApplication.getInstance().isTablet()) {
            super.baseOnCreate(null)
            isRedirecting = true
            finish()
            BaseApplication.getInstance().clearCache()
            return
        }
        // Registrations happen only after the full onCreate, and onDestroy removes each of them so
        // the bus and push service keep no reference to a destroyed screen.
        super.onCreate(savedInstanceState)
        BaseApplication.getInstance().getCloudService().registerPushHandler(this)
        BaseApplication.getInstance().busManager.register(PushMsgBean::class.java, this)
        BaseApplication.getInstance().busManager.register(DepositChangeEvent::class.java, depositEventListener)
        BaseApplication.getInstance().busManager.register(TokenExpiredEvent::class.java, tokenExpiredListener)
    }

    /**
     * Set only by onCreate on the signed-out path; onDestroy reads it to pick the matching
     * teardown.
     */
    var isRedirecting = false
    override fun onDestroy() {
        // Mirrors the early return in onCreate: the base teardown pairs with baseOnCreate, and
        // there is nothing to unregister.
        if (isRedirecting) {
            super.baseOnDestroy()
            return
        }
        super.onDestroy()
        BaseApplication.getInstance().busManager.unregister(
            PushMsgBean::class.java,
            this
        )
        BaseApplication.getInstance().busManager.unregister(
            DepositChangeEvent::class.java,
            depositEventListener
        )
        BaseApplication.getInstance().busManager.unregister(
            TokenExpiredEvent::class.java,
            tokenExpiredListener
        )
        BaseApplication.getInstance().getCloudService().unregisterPushHandler(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
    }

    override fun onPause() {
        TrackProxy.hideActivity(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showActivity(this)
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
    }

    /**
     * The three stages are independent: deposit subtypes and the pair-device update run even when
     * the message needs no popup, and only the last stage depends on mIsNeedPopup.
     */
    override fun onReceiveEvent(event: PushMsgBean) {
        event.let { pushMsg ->
            // 处理订阅相关推送
            if (pushMsg.messageSubType.isNotEmpty() &&
                    (pushMsg.messageSubType[0] == 35 ||
                            pushMsg.messageSubType[0] == 36 ||
                            pushMsg.messageSubType[0] == 37)) {
                handleSubscriptionPush(pushMsg)
            }

            // 处理配对设备列表更新
            if (pushMsg.mPushType == 6 && pushMsg.mEventName == "pairDeviceList" &&
                    this == BaseApplication.getInstance().getTopActivity2()) {
                // Only the top activity re-posts the update, so one PairDeviceListEvent goes out
                // per push even with several instances registered.
                BaseApplication.getInstance().busManager
                        .postEvent(PairDeviceListEvent(pushMsg.mDeviceID))
            }

            // 检查是否需要弹出通知
            if (!pushMsg.mIsNeedPopup) {
                TPLog.d(TAG, "push event doesn't need popup!")
                return
            }

            // 处理推送通知
            handlePushNotification(pushMsg)
        }
    }

    /**
     * Silently does nothing without a network. In landscape it turns off the bean's enter
     * animation, a change that stays on the bean. The call screen gets single-element arrays for
     * device, channel (-1) and group ("0") and opens in a new task excluded from recents, for
     * request code 1702.
     */
    fun openDoorBellCall(bean: PushMsgBean) {
        if (!BaseApplication.getInstance().isNetworkAvailable()) return
        if (isLandscape()) {
            bean.mIsShowAnimation = false
        }
        val videoConfigureBean = VideoConfigureBean()
        videoConfigureBean.setUpdateDatabase(false)
        videoConfigureBean.setSupportSwitchWindowNum(false)
        videoConfigureBean.isLockInSinglePage = true
        val postcard: Postcard = ARouter.getInstance().build("/Play/DoorBellCallActivity")
        postcard.extras.putStringArray("extra_device_id", arrayOf(bean.mDeviceID))
        postcard.extras.putIntArray("extra_channel_id", arrayOf(-1).toIntArray())
        postcard.extras.putStringArray("extra_group_id", arrayOf("0"))
        postcard.withInt("extra_list_type", 0)
        postcard.withParcelable("extra_video_config", videoConfigureBean)
        postcard.withLong("left_time", bean.mLeftRingTime)
        postcard.withLong("timestamp", bean.mPushTime)
        postcard.withString("snapshot_url", bean.mSnapshotUrl)
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        postcard.withTransition(if (bean.mIsShowAnimation) AnimationIds.enterAnimation else 0, 0)
        postcard.navigation(this, 1702)
    }

    /**
     * Acts only on the top activity and a non-empty cloud device id; event type 0 also stores the
     * owner flag in the deposit service, type 1 only calls the removal hook, and other types are
     * ignored.
     */
    val depositEventListener = object : BusEvent<DepositChangeEvent> {
        override fun onReceiveEvent(event: DepositChangeEvent) {
            if (this@CommonRNActivity == BaseApplication.getInstance().getTopActivity2() &&
                    !TextUtils.isEmpty(event.cloudDeviceId)) {
                when (event.eventType) {
                    0 -> {
                        onDeviceBound(event.cloudDeviceId)
                        getDepositService().updateDepositState(event.cloudDeviceId, event.isOwner)
                    }
                    1 -> {
                        onDeviceRemoved(event.cloudDeviceId)
                    }
                }
            }
        }
    }

    val tokenExpiredListener = object : BusEvent<TokenExpiredEvent> {
        override fun onReceiveEvent(event: TokenExpiredEvent) {
            if (this@CommonRNActivity == BaseApplication.getInstance().getTopActivity2()) {
                showTokenExpiredDialog()
            }
        }
    }

    fun showTokenExpiredDialog() {
        TipsDialog.newInstance(
                getString(R.string.comm_invalid_token_title),
                getString(R.string.comm_invalid_token),
                true,
                false
        ).addButton(2, getString(R.string.common_ok))
                .setOnClickListener { which, dialog ->
                    dialog.dismiss()
                    // The application opens sign-in again first, then this screen is finished here.
                    BaseApplication.getInstance().openLoginAfterTokenFailure(this@CommonRNActivity, true)
                    finish()
                }
                .show(supportFragmentManager, TAG)
    }

    /**
     * Returns without doing anything while the application reports isLocked; otherwise it passes
     * the push's video call info, timestamp and snapshot to the call screen for request code 3701.
     */
    fun openVideoCall(pushInfoBean: PushMsgBean) {
        if (BaseApplication.getInstance().isLocked()) {
            return
        }
        if (isLandscape()) {
            pushInfoBean.mIsShowAnimation = false
        }
        val postcard = ARouter.getInstance().build("/Play/VideoCallActivity")
        postcard.extras.putString("extra_device_uuid", pushInfoBean.mVideoCallInfo.srcUuid)
        postcard.extras.putInt("extra_list_type", 0)
        postcard.withSerializable("extra_video_call_info", pushInfoBean.mVideoCallInfo)
        postcard.withLong("extra_video_call_timestamp", pushInfoBean.mPushTime)
        postcard.withString("extra_video_call_snapshot_url", pushInfoBean.mSnapshotUrl)
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        postcard.withFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        postcard.withTransition(if (pushInfoBean.mIsShowAnimation) AnimationIds.enterAnimation else 0, 0)
        postcard.navigation(this, 3701)
    }

    fun openDeviceMessageRecord(pushInfoBean: PushMsgBean){
        ARouter.getInstance().build("/Setting/CenterControlMessageRecordActivity").apply {
            extras.putString("extra_device_id", pushInfoBean.mDeviceID)
            withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            withFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }.navigation()
    }

    /**
     * Queues the message while a popup window is open. previousPopup is captured before the
     * isStarted check, so a stopped screen keeps it and clears it the next time a popup is shown.
     * The overlay popup, built on the application context, is used when overlay permission is
     * granted; otherwise the popup is attached to this activity.
     */
    fun showPushPopup(bean: PushMsgBean) {
        if(isPopupShowing){
            pendingPushMessages.add(bean)
            return
        }
        currentPopup?.let {
            previousPopup = it
        }
        if (!isStarted) {
            return
        }

        currentPopup = if (Settings.canDrawOverlays(this)) {//悬浮窗模式安卓6.0以上才支持
            OverlayPushPopup(applicationContext)
        } else {
            PushPopup(this, false)
        }

        currentPopup!!.onPushMessage(bean)
        previousPopup?.let {
            it.onPushCleared()
            previousPopup = null
        }
        isPopupShowing = true
        // Starts the two-second window; messages arriving before it ends are shown together as one
        // summary by dismissPopupRunnable.
        handler.postDelayed(dismissPopupRunnable, 2000)
    }


    companion object {
        val TAG = CommonRNActivity::class.java.simpleName

    }
}
