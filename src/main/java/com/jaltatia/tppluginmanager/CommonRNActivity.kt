/*
 * React Native host activity that also receives push messages, deposit changes and token expiry.
 * onCreate registers it with the push manager and puts three listeners on the application event
 * bus, and onDestroy removes the same objects. A push event first goes to dispatchPushMsgAction
 * for subtypes 35–37, then to handlePushMsg if it needs a popup. Foreground messages reach
 * displayPushMsg, which shows one at once and queues the rest for two seconds so
 * flushPendingRunnable can merge them.
 */
package com.jaltatia.tppluginmanager

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.core.app.NotificationManagerCompat

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.rnsdk.TPRNActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DepositChangeEvent
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.tplibcomm.bean.TokenExpiredEvent
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.uifoundation.dialog.TipsDialog

import commonres.AnimIds
import commonres.StringIds
import deviceevent.DeviceEvent
import dialog.PushDialogNotifier
import event.EventListener
import loading.LoadCallback
import msgres.StringResIds
import notification.PushNotificationNotifier
import notifier.PushNotifier
import push.PushMsgListener
import reqcallback.ResultCallback

class CommonRNActivity : TPRNActivity(), View.OnClickListener, PushMsgListener,
    EventListener<PushMsgBean> {

    val isLandscape: Boolean
        get() = TPScreenUtils.isLandscape(this)

    /**
     * Resolved through ARouter on first use only; the as cast throws if the route yields null or
     * another type.
     */
    private val depositService: DepositService by lazy {
        ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService
    }

    /**
     * True between onStart and onStop; displayPushMsg and the foreground branch of handlePushMsg
     * show nothing while it is false.
     */
    private var started = false

    private var attachedToWindow = false

    /**
     * notifier is the one currently showing; previousNotifier keeps the old one until its
     * replacement has been shown, and is then dismissed.
     */
    private var notifier: PushNotifier? = null
    private var previousNotifier: PushNotifier? = null

    /**
     * While isBatching is true, displayPushMsg queues into pendingMessages instead of showing;
     * flushPendingRunnable clears the flag 2000 ms after a display.
     */
    private var isBatching = false
    private val pendingMessages: MutableList<PushMsgBean> = ArrayList()

    /**
     * Built with the no-argument constructor during construction, so it is tied to the looper of
     * the thread that creates the activity.
     */
    private val handler = Handler()

    /**
     * 合并notification之后定时去除节点存储的通知
     * 并重置标记
     */
    private val flushPendingRunnable: Runnable = object : Runnable {
        override fun run() {
            // The flag is cleared before displayPushMsg runs, so the merged message is shown
            // rather than re-queued, and that call opens a new batching window.
            isBatching = false
            if (pendingMessages.isNotEmpty()) {
                // Example: with three queued messages, the first bean gets the message-title
                // string as its title and the multiple-messages format filled with 3 as its text.
                // Its type becomes -1. A single queued message is shown unchanged. The bean is
                // modified in place.
                val msg = pendingMessages[0]
                if (pendingMessages.size > 1) {
                    // 多条消息合并为一条提示
                    msg.mPushTitle = getString(StringResIds.messageTitle)
                    msg.mPushMsg =
                        java.lang.String.format(
                            application.getString(StringResIds.multipleMessages),
                            pendingMessages.size
                        )
                    msg.mPushType = -1
                }
                displayPushMsg(msg)
                pendingMessages.clear()
            }
        }
    }

    private val depositChangeListener: EventListener<DepositChangeEvent> =
        object : EventListener<DepositChangeEvent> {
            override fun onReceiveEvent(event: DepositChangeEvent) {
                // Only the current activity reacts, so a non-current instance ignores the event;
                // events without a cloud device id are ignored too.
                if (this@CommonRNActivity == BaseApplication.app()
                        .currentActivity() && !TextUtils.isEmpty(
                        event.cloudDeviceId
                    )
                ) {
                    // eventType 0 marks the device bound and records ownership, 1 marks it
                    // unbound, and any other value does nothing.
                    if (event.eventType == 0) {
                        onDeviceBound(event.cloudDeviceId)
                        depositService.updateOwnership(event.cloudDeviceId, event.isOwner)
                    } else if (event.eventType == 1) {
                        onDeviceUnbound(event.cloudDeviceId)
                    }
                }
            }
        }

    private val tokenExpiredListener: EventListener<TokenExpiredEvent> =
        object : EventListener<TokenExpiredEvent> {
            override fun onReceiveEvent(event: TokenExpiredEvent) {
                // The same current-activity check applies, so a non-current instance never shows
                // the dialog.
                if (this@CommonRNActivity == BaseApplication.app().currentActivity()) {
                    showTokenExpiredDialog()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The listeners live in fields so onDestroy can unregister the very objects registered
        // here.
        BaseApplication.app().pushManager().register(this)
        BaseApplication.app().eventBus()
            .register(PushMsgBean::class.java, this)
        BaseApplication.app().eventBus()
            .register(DepositChangeEvent::class.java, depositChangeListener)
        BaseApplication.app().eventBus()
            .register(TokenExpiredEvent::class.java, tokenExpiredListener)

    }

    override fun onStart() {
        super.onStart()
        started = true
    }

    override fun onStop() {
        super.onStop()
        started = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // Each registration made in onCreate is undone here with the same listener object.
        BaseApplication.app().eventBus()
            .unregister(PushMsgBean::class.java, this)
        BaseApplication.app().eventBus()
            .unregister(DepositChangeEvent::class.java, depositChangeListener)
        BaseApplication.app().eventBus()
            .unregister(TokenExpiredEvent::class.java, tokenExpiredListener)
        BaseApplication.app().pushManager().unregister(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedToWindow = false
    }

    override fun onReceiveEvent(event: PushMsgBean) {
        // 托管相关的推送子类型先行处理
        if (event.messageSubType.isNotEmpty() && (event.messageSubType[0] == 35 || event.messageSubType[0] == 36 || event.messageSubType[0] == 37)
        ) {
            dispatchPushMsgAction(event)
        }
        // Subtypes 35–37, handled above, still fall through to this check; the isNotEmpty guard
        // above stops the index read from throwing on an empty array.
        if (!event.mIsNeedPopup) {
            TPLog.d(TAG, "push event doesn't need popup!")
            return
        }
        handlePushMsg(event)
    }

    override fun onPushIntercepted(pushInfoBean: PushMsgBean): Boolean {
        // Type 5 is always consumed with true, even when a doorbell call is already running and
        // nothing is opened; other types return false.
        if (pushInfoBean.mPushType == 5) {
            if (!BaseApplication.app().isDoorBellCalling) {
                openDoorBellCall(pushInfoBean)
            }
            return true
        }
        return false
    }

    override fun onClick(v: View?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only 3501 brings the main screen forward on tab 0; the doorbell screen is started with
        // 1702, so its result never triggers this.
        if (requestCode == 3501) {
            ARouter.getInstance()
                .build("/ModuleMain/MainActivity")
                .withFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                .withInt("tab_index", 0)
                .navigation(this)
        }
    }

    private fun openDoorBellCall(pushInfoBean: PushMsgBean) {
        // In landscape the bean is changed so the call screen opens with transition 0 instead of
        // the enter animation.
        if (isLandscape) {
            pushInfoBean.mIsShowAnimation = false
        }
        val videoConfigureBean = VideoConfigureBean().apply {
            updateDatabase = false
            supportSwitchWindowNum = false
            lockInSinglePage = true
        }
        val postcard: Postcard =
            ARouter.getInstance().build("/Play/DoorBellCallActivity")
        postcard.extras.putStringArray("extra_device_id", arrayOf(pushInfoBean.mDeviceID))
        postcard.extras.putIntArray("extra_channel_id", intArrayOf(-1))
        postcard.extras.putStringArray("extra_group_id", arrayOf("0"))
        postcard.withInt("extra_list_type", 0)
            .withParcelable("extra_video_config", videoConfigureBean)
            .withLong("left_time", pushInfoBean.mLeftRingTime)
            .withLong("timestamp", pushInfoBean.mPushTime)
            .withString("snapshot_url", pushInfoBean.mSnapshotUrl)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            .withTransition(
                if (pushInfoBean.mIsShowAnimation) AnimIds.enterAnim else 0,
                0
            )
            .navigation(this, 1702)
    }

    /**
     * Returns true only when the foreground path handled the message; the background path returns
     * false even after passing the message to the push manager. In the background it acts only if
     * this is the current activity: it refreshes cloud info, then shows a notification for type 5
     * or a dialog otherwise. In the foreground both started and attachedToWindow must be true.
     */
    fun handlePushMsg(pushInfoBean: PushMsgBean): Boolean {

        TPLog.d(TAG, "Handle push msg: " + pushInfoBean.mPushMsg)

        if (BaseApplication.app().isAppInBackground) {
            TPLog.d(TAG, "App is in background, show notification")
            if (this == BaseApplication.app().currentActivity()) {
                BaseApplication.app().refreshCloudInfo(object : ResultCallback<Int> {
                    override fun onRequest() {}

                    override fun onResult(errorCode: Int, data: Int, error: String) {
                        // The result can arrive after destruction; the account id is then left
                        // unchanged.
                        if (this@CommonRNActivity.isDestroyed) {
                            return
                        }
                        if (errorCode == 0) {
                            BaseApplication.app().setAccountId(data)
                        }
                    }
                })
                if (pushInfoBean.mPushType == 5) {
                    BaseApplication.app().pushManager().showNotification(pushInfoBean)
                } else {
                    BaseApplication.app().pushManager()
                        .showDialog(pushInfoBean)
                }
            }
        } else {
            TPLog.d(TAG, "App is in foreground")
            if (started && attachedToWindow) {
                if (pushInfoBean.mPushType == 5) {
                    // A running doorbell call suppresses a second one, but true is still returned.
                    if (!BaseApplication.app().isDoorBellCalling) {
                        openDoorBellCall(pushInfoBean)
                    }
                } else {
                    displayPushMsg(pushInfoBean)
                }
                return true
            }
        }
        return false
    }

    private fun showTokenExpiredDialog() {
        // Single button with id 2; pressing it dismisses the dialog, logs out and finishes this
        // activity.
        TipsDialog.newInstance(
            getString(StringIds.tipsTitle),
            getString(StringIds.tipsMessage),
            true,
            false
        ).addButton(2, getString(StringIds.tipsButton))
            .setOnClickListener(object : TipsDialog.TipsDialogOnClickListener {
                override fun onButtonClickListener(btnId: Int, dialog: TipsDialog) {
                    dialog.dismiss()
                    BaseApplication.app().logout(this@CommonRNActivity, true)
                    finish()
                }
            })
            .show(supportFragmentManager, TAG)
    }

    private fun displayPushMsg(msg: PushMsgBean) {
        // Checked before started, so messages queue even while stopped; the later flush reaches
        // the started check below and returns early if the activity is still stopped.
        if (isBatching) {
            pendingMessages.add(msg)
            return
        }

        // 有可能是上一个还没被移除的情况再取发起显示消息
        notifier?.run {
            previousNotifier = this
        }

        if (!started) {
            return
        }

        // && binds tighter than ||. The system notifier is used either when notifications are on,
        // no overlay permission is needed and SDK is below 25, or whenever overlay drawing is
        // allowed. Example: SDK 28 without overlay permission gets the dialog notifier.
        notifier =
            if (NotificationManagerCompat.from(this).areNotificationsEnabled() && !needsOverlayPermission()
                && Build.VERSION.SDK_INT < 25
                || Settings.canDrawOverlays(this)
            ) {
                PushNotificationNotifier(applicationContext).also { it.show(msg) }
            } else {
                PushDialogNotifier(
                    this,
                    false
                ).also { it.show(msg) }
            }
        previousNotifier?.run {
            dismiss()
            previousNotifier = null
        }

        isBatching = true
        handler.postDelayed(
            flushPendingRunnable,
            2000L
        )
    }

    private fun needsOverlayPermission(): Boolean {
        // True only on Xiaomi devices whose model contains "Redmi Note", and then only below SDK
        // 26 or when overlay drawing is already allowed.
        return (Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)
                && Build.MODEL.contains("Redmi Note")
                && (Build.VERSION.SDK_INT < 26
                || Settings.canDrawOverlays(this)))
    }

    private fun dispatchPushMsgAction(event: PushMsgBean) {
        // Subtype 36 needs a non-empty device id; it marks the device bound without ownership and
        // posts a DeviceEvent. Subtypes 35 and 37 query the deposit service and act only on result
        // 0. Every branch does nothing unless this is the current activity.
        if (event.messageSubType[0] == 36) {
            if (!TextUtils.isEmpty(event.mDeviceID)) {
                if (this == BaseApplication.app().currentActivity()) {
                    onDeviceBound(event.mDeviceID)
                    depositService.updateOwnership(event.mDeviceID, false)
                    BaseApplication.app().eventBus()
                        .post(
                            DeviceEvent(event.mDeviceID)
                        )
                }
            }
        } else if (event.messageSubType[0] == 35) {
            if (this == BaseApplication.app().currentActivity()) {
                depositService.queryDeviceStatus(
                    event.mDeviceID,
                    object : LoadCallback {
                        override fun onFinish(result: Int) {
                            if (result == 0) {
                                onDeviceStatusChanged(event.mDeviceID)
                            }
                        }

                        override fun onLoading() {}
                    })
            }
        } else if (event.messageSubType[0] == 37) {
            if (this == BaseApplication.app().currentActivity()) {
                depositService.queryDeviceUnbound(
                    event.mDeviceID,
                    object : LoadCallback {
                        override fun onFinish(result: Int) {
                            if (result == 0) {
                                onDeviceUnbound(event.mDeviceID)
                            }
                        }

                        override fun onLoading() {}
                    })
            }
        }
    }

    // 设备状态变化的回调，当前无额外处理
    private fun onDeviceBound(deviceID: String) {}

    private fun onDeviceUnbound(deviceID: String) {}

    private fun onDeviceStatusChanged(deviceID: String) {}

    companion object {
        /**
         * Shared log tag, also used as the fragment tag of the token-expired dialog.
         */
        val TAG = CommonRNActivity::class.java.simpleName
    }

}
