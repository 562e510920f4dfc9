/*
 * Shared base for view-bound screens: it builds the ViewBinding, styles the system bars, records
 * page views and taps for statistics, and shows permission, loading, token-expiry and upgrade
 * dialogs. onCreate registers the activity as push handler and as listener for push, deposit,
 * token-expired and package-mismatch events on the application bus, and onDestroy unregisters the
 * same set, cancels the coroutine scope and clears the main-thread handler. Push messages flow
 * from onReceiveEvent to handlePushMsg, which posts a system notification in the background or, in
 * the foreground, opens a call screen or shows a popup through showPushMessage, which batches
 * messages arriving within two seconds. Most reactions first check that this instance is the
 * application's top activity, so only the visible screen responds when several are alive.
 * Subclasses supply createBinding and initView and override empty hooks to react to deposits,
 * permissions and clicks.
 */
package com.jaltatia.tplibcomm.ui.activity.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jaltatia.busevent.BusEvent
import com.jaltatia.log.TPLog
import com.jaltatia.phone.permission.PermissionListener
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.AppBroadcastEvent
import com.jaltatia.tplibcomm.bean.AppBroadcastEventHandler
import com.jaltatia.tplibcomm.bean.DepositChangeEvent
import com.jaltatia.tplibcomm.bean.PackageMd5MismatchEvent
import com.jaltatia.tplibcomm.bean.PageInfoBean
import com.jaltatia.tplibcomm.bean.PairDeviceListEvent
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.tplibcomm.bean.TokenExpiredEvent
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.uifoundation.dialog.LoadingDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.dialog.clearOwnDialogs
import com.jaltatia.uifoundation.dialog.dismissDialog
import com.jaltatia.uifoundation.dialog.findDialog
import com.jaltatia.uifoundation.dialog.showByManager
import com.jaltatia.uifoundation.toast.ToastManager
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.jaltatia.util.TPViewUtils
import callback2.LoadingCallback
import comm.R
import device3.DeviceId
import app.utils.CommonHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import app.push.listener.PushListener
import app.toast.OverlayPushPopup
import app.push.popup.PushPopup
import app.push.PushHandler
import callbacks.ResponseHandler
import track.AppUtils
import java.util.HashMap

/**
 * Base class for screens whose layout is a ViewBinding of type VB. It serves as click listener,
 * permission listener, push handler and bus subscriber for PushMsgBean all at once, so each of
 * those callbacks lands on this single instance.
 */
abstract class CommonBaseActivity<VB : ViewBinding> : AppCompatActivity(), View.OnClickListener,
        PermissionListener, PushHandler, BusEvent<PushMsgBean> {

    /**
     * Built on first access with LazyThreadSafetyMode.NONE, so it must only be touched from the
     * main thread; onCreate reaches it first through resetStatusBar.
     */
    val immersionBar: ImmersionBar by lazy(LazyThreadSafetyMode.NONE) {
        ImmersionBar.with(this)
    }

    /**
     * Touch positions and times used to record click events.
     */
    private var startX = 0f
    private var startY = 0f
    private var secondaryStartX = 0f
    private var secondaryStartY = 0f
    private var activePointerIndex = 0
    private var startTime: Long = 0
    private var secondaryStartTime: Long = 0

    /**
     * Tags of callers that currently want the loading dialog; the dialog is closed only once this
     * list is empty (see dismissLoading).
     */
    private val loadingTags: MutableList<String> = mutableListOf()

    val stringList: MutableList<String> by lazy { mutableListOf() }

    private var coroutineScope: CoroutineScope? = null

    /**
     * Creates a MainScope on first use and keeps it until onDestroy cancels it and resets the
     * field, so coroutines launched here are tied to the activity's lifetime.
     */
    val scope: CoroutineScope
        get() = coroutineScope ?: MainScope().also { coroutineScope = it }

    lateinit var binding: VB
    /**
     * Replaced in onCreate by createPageInfoFromIntent; until then it holds a default
     * PageInfoBean.
     */
    var pageInfo: PageInfoBean = PageInfoBean()

    /**
     * Resolved through ARouter on first use and cast to DepositService; the cast throws if that
     * route yields another type or nothing.
     */
    private val depositService by lazy {
        ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService
    }

    /**
     * isStarted follows onStart/onStop and isAttached follows the window attach callbacks;
     * handlePushMsg needs both to be true before it acts inside the app.
     */
    var isStarted: Boolean = false
    var isAttached: Boolean = false
    /**
     * When false, showPushMessage drops messages outright instead of queueing them.
     */
    private var pushEnable: Boolean = true
    /**
     * The popup showing the latest message, and the one it replaced; showPushMessage clears the
     * replaced one right after the new one is shown.
     */
    private var currentPopup: PushListener? = null
    private var previousPopup: PushListener? = null

    /**
     * Reacts only in the top activity and only when the event names a device. eventType 0 runs
     * onDepositAdded and then stores the new state with the event's owner flag; eventType 1 runs
     * onDepositRemoved; any other type is ignored.
     */
    val depositChangeEvent: BusEvent<DepositChangeEvent> = object : BusEvent<DepositChangeEvent> {
        override fun onReceiveEvent(event: DepositChangeEvent) {
            if (this@CommonBaseActivity == BaseApplication.getInstance().getTopActivity() && !TextUtils.isEmpty(event.cloudDeviceId)) {
                if (event.eventType == 0) {
                    onDepositAdded(event.cloudDeviceId)
                    depositService.updateDepositState(event.cloudDeviceId, event.isOwner)
                } else if (event.eventType == 1) {
                    onDepositRemoved(event.cloudDeviceId)
                }
            }
        }
    }

    /**
     * On token expiry the top activity releases the application's resources before asking the user
     * to log in again; other activities in the stack ignore the event.
     */
    val tokenExpiredEvent: BusEvent<TokenExpiredEvent> = object : BusEvent<TokenExpiredEvent> {
        override fun onReceiveEvent(event: TokenExpiredEvent) {
            val application = BaseApplication.getInstance()
            if (this@CommonBaseActivity == application.getTopActivity()) {
                application.releaseResources()
                showTokenExpiredDialog()
            }
        }
    }

    /**
     * Same flow as the token event: only the top activity releases resources and shows the upgrade
     * prompt.
     */
    val md5MismatchEvent: BusEvent<PackageMd5MismatchEvent> = object : BusEvent<PackageMd5MismatchEvent> {
        override fun onReceiveEvent(event: PackageMd5MismatchEvent) {
            val application = BaseApplication.getInstance()
            if (this@CommonBaseActivity == application.getTopActivity()) {
                application.releaseResources()
                showMd5MismatchDialog()
            }
        }
    }

    /**
     * Order matters: binding must exist before initView, pageInfo is read from the intent before
     * any subclass code runs, and the bars are styled before the views are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        // The Boolean returned by this hook is not read here.
        shouldLoadCustomUi()
        pageInfo = createPageInfoFromIntent()
        resetStatusBar()
        val application = BaseApplication.getInstance()
        // Every registration made here is undone in onDestroy, keyed by the same event class and
        // listener object, so these listener fields must stay the same instances for the whole
        // lifetime.
        application.getCloudService().registerPushHandler(this)
        application.getBusManager().register(PushMsgBean::class.java, this)
        application.getBusManager().register(DepositChangeEvent::class.java, depositChangeEvent)
        application.getBusManager().register(TokenExpiredEvent::class.java, tokenExpiredEvent)
        application.getBusManager().register(PackageMd5MismatchEvent::class.java, md5MismatchEvent)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope is set to null after cancelling, so a later read of scope would build a fresh
        // MainScope.
        coroutineScope?.cancel()
        coroutineScope = null
        clearOwnDialogs(this)
        // Drops the pending push flush and any delayed loading dialog still posted on the
        // main-thread handler.
        handler.removeCallbacksAndMessages(null)
        val application = BaseApplication.getInstance()
        application.getBusManager().unregister(PushMsgBean::class.java, this)
        application.getBusManager().unregister(DepositChangeEvent::class.java, depositChangeEvent)
        application.getBusManager().unregister(TokenExpiredEvent::class.java, tokenExpiredEvent)
        application.getBusManager().unregister(PackageMd5MismatchEvent::class.java, md5MismatchEvent)
        application.getCloudService().unregisterPushHandler(this)
    }

    /**
     * Runs only the framework's onCreate and onDestroy, without this class's own steps, for an
     * activity that is being recovered and finished at once (see AppRecoveryUtils).
     */
    fun callSuperOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Counterpart of callSuperOnCreate: skips the unregistering and cleanup above, which is
     * consistent with nothing having been registered on that path.
     */
    fun callSuperOnDestroy() {
        super.onDestroy()
    }

    abstract fun createBinding(): VB

    abstract fun initView()

    /**
     * Lets callers check for an activity whose binding was never built, for example one that went
     * through callSuperOnCreate only.
     */
    fun isBindingInitialized(): Boolean {
        return this::binding.isInitialized
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
    }

    /**
     * Statistics resume is recorded before super.onResume and pause before super.onPause; each
     * resume also reports a page view with an empty parameter map.
     */
    override fun onResume() {
        AppUtils.trackResume(this)
        super.onResume()
        trackPage(HashMap())
    }

    override fun onPause() {
        AppUtils.trackPause(this)
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
    }

    /**
     * A new binding object is created on every configuration change, so references to the old
     * binding's views kept elsewhere no longer match binding.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding = createBinding()
    }

    override fun onClick(v: View) {
    }

    open fun isStatusBarDarkIcon(): Boolean {
        return true
    }

    open fun shouldFitsSystemWindows(): Boolean {
        return true
    }

    open fun shouldLoadCustomUi(): Boolean {
        return false
    }

    /**
     * Reads the "url" and "pageId" string extras, using an empty string for either one that is
     * missing.
     */
    open fun createPageInfoFromIntent(): PageInfoBean {
        val url = intent.getStringExtra("url") ?: ""
        val pageId = intent.getStringExtra("pageId") ?: ""
        return PageInfoBean(url, pageId)
    }

    /**
     * Watches every touch on its way to the views to log taps for statistics, then dispatches
     * normally. An IllegalStateException from dispatch is logged and the event is reported as not
     * consumed.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // For the first finger, remembers its pointer index, the time and the position
                    // in view coordinates, so the matching UP or CANCEL can compute duration and
                    // travel.
                    activePointerIndex = ev.actionIndex
                    startTime = System.currentTimeMillis()
                    startX = ev.x
                    startY = ev.y
                }

                // The hit test uses raw screen coordinates, while the travel is measured in view
                // coordinates from the DOWN position; e.g. a DOWN at x=100 and an UP at x=104
                // gives distanceX 4.
                MotionEvent.ACTION_UP -> {
                    recordClickEvent(
                            ev.rawX.toInt(), ev.rawY.toInt(), System.currentTimeMillis() - startTime,
                            ev.x - startX, ev.y - startY
                    )
                }

                // Only one extra finger is tracked: a second POINTER_DOWN overwrites the stored
                // start of the previous one.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    secondaryStartTime = System.currentTimeMillis()
                    secondaryStartX = ev.getX(ev.actionIndex)
                    secondaryStartY = ev.getY(ev.actionIndex)
                }

                // For an extra finger, the hit test and travel both use that pointer's view
                // coordinates, not raw screen coordinates.
                MotionEvent.ACTION_POINTER_UP -> {
                    recordClickEvent(
                            ev.getX(ev.actionIndex).toInt(),
                            ev.getY(ev.actionIndex).toInt(),
                            System.currentTimeMillis() - secondaryStartTime,
                            ev.getX(ev.actionIndex) - secondaryStartX,
                            ev.getY(ev.actionIndex) - secondaryStartY
                    )
                }

                // A cancelled gesture is still logged as a click, but only when the cancelled
                // pointer index equals the one stored at DOWN.
                MotionEvent.ACTION_CANCEL -> {
                    if (activePointerIndex == ev.actionIndex) {
                        recordClickEvent(
                                ev.rawX.toInt(), ev.rawY.toInt(), System.currentTimeMillis() - startTime,
                                ev.x - startX, ev.y - startY
                        )
                    }
                }
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: IllegalStateException) {
            TPLog.e(TAG, e.toString())
        }
        // Reached only after the IllegalStateException above.
        return false
    }

    /**
     * Finds the clickable view under the given screen point inside the content view and sends one
     * click record for it; a point over no clickable view records nothing.
     */
    fun recordClickEvent(
            absoluteX: Int,
            absoluteY: Int,
            duration: Long,
            distanceX: Float,
            distanceY: Float
    ) {
        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        val clickedView = TPViewUtils.searchClickView(contentView, absoluteX, absoluteY)
        if (clickedView != null) {
            val params = HashMap<String, String>()
            if (clickedView is AnimationSwitch) {
                // record the switch status before the click
                val status = if (clickedView.switchStatus) "1" else "0"
                params["oldSwitchStatus"] = status
            }

            // extra params attached to the view as a tag
            val extraParams = clickedView.getTag(R.id.common_track_param)
            // A tag under common_track_param is merged only if it is a Map; its keys and values
            // are assumed to be strings by an unchecked cast.
            if (extraParams is Map<*, *>) {
                @Suppress("UNCHECKED_CAST")
                params.putAll(extraParams as Map<String, String>)
            }

            // get extra params from subclass of base activity.
            val extras = getClickParams(clickedView.id)
            // Subclass parameters are merged last, so they overwrite tag or switch-status entries
            // with the same key.
            extras?.let { params.putAll(it) }
            // An empty parameter map is sent as null; currentFragment and currentPageId are passed
            // along to place the click on its screen.
            DataRecordUtils.trackViewClick(this, clickedView, duration, distanceX, distanceY, currentFragment, currentPageId, params.ifEmpty { null })
        }
    }

    /**
     * Hook for extra click parameters keyed by the clicked view's id; null adds nothing.
     */
    open fun getClickParams(resId: Int): HashMap<String, String>? {
        return null
    }

    fun showToast(msg: String?) {
        showToastWithDuration(msg, 2000)
    }

    /**
     * A result toast with its icon; the app's toast shows the message only, so the icon is not
     * drawn.
     */
    fun showImageToast(msg: String?, @Suppress("UNUSED_PARAMETER") iconRes: Int) {
        showToast(msg)
    }

    /**
     * The name most screens call the default toast by.
     */
    fun showToast2(msg: String?) {
        showToast(msg)
    }

    /**
     * All toast variants end here or in showToastDelayed; duration is in milliseconds, 2000 for
     * the plain showToast.
     */
    fun showToastWithDuration(
            msg: String?,
            duration: Int
    ) {
        ToastManager.showToast(msg, duration, this, supportFragmentManager)
    }

    fun showToastWithDelay(msg: String?) {
        showToastDelayed(msg, 2000, 150L)
    }

    /**
     * Shows the toast after delayMillis, 150 ms when called through showToastWithDelay.
     */
    fun showToastDelayed(
            msg: String?,
            duration: Int,
            delayMillis: Long
    ) {
        ToastManager.showToast(msg, duration, this, supportFragmentManager, null, delayMillis)
    }

    /**
     * Styling is applied only when getBarParams() returns non-null. Otherwise the error is logged and the
     * bars are left as they are.
     */
    open fun applyStatusBarColor(color: Int) {
        // The given color goes to the status bar and getStatusBarColor() to the navigation bar;
        // unlike the other two styling methods, fitsSystemWindows is left as it was.
        if (immersionBar.getBarParams() != null) {
            immersionBar.transparentStatusBar().fullScreen(false).keyboardEnable(true, 16).statusBarDarkFont(isStatusBarDarkIcon(), 0.4f)
                    .statusBarColor(color)
                    .navigationBarColor(getStatusBarColor())
                    .init()
        } else {
            TPLog.e(TAG, "ImersionBar is null or in invalid status(lack mBarParams).")
        }
    }

    open fun getStatusBarColor(): Int {
        return R.color.comm_transparent_color
    }

    open fun getNavigationBarColor(): Int {
        return R.color.common_input_bg_color
    }

    /**
     * Same chain as resetStatusBar except that the font darkness comes from the argument instead
     * of isStatusBarDarkIcon().
     */
    fun applyStatusBarStyle(darkTextColor: Boolean) {
        if (immersionBar.getBarParams() != null) {
            immersionBar.transparentStatusBar().fullScreen(false).keyboardEnable(true, 16)
                    .statusBarDarkFont(darkTextColor, 0.4f)
                    .statusBarColor(getNavigationBarColor())
                    .navigationBarColor(getStatusBarColor())
                    .fitsSystemWindows(shouldFitsSystemWindows())
                    .init()
        } else {
            TPLog.e(TAG, "ImersionBar is null or in invalid status(lack mBarParams).")
        }
    }

    /**
     * Default bar styling, called from onCreate and when leaving immersive mode. The status bar
     * takes getNavigationBarColor() and the navigation bar takes getStatusBarColor(), so
     * overriding either hook changes the other bar.
     */
    open fun resetStatusBar() {
        if (immersionBar.getBarParams() != null) {
            immersionBar.transparentStatusBar().fullScreen(false)
                    .statusBarColor(getNavigationBarColor())
                    .keyboardEnable(true, 16)
                    .statusBarDarkFont(isStatusBarDarkIcon(), 0.4f)
                    .navigationBarColor(getStatusBarColor())
                    .fitsSystemWindows(shouldFitsSystemWindows())
                    .init()
        } else {
            TPLog.e(TAG, "ImersionBar is null or in invalid status(lack mBarParams).")
        }
    }

    /**
     * true hides both bars for full screen and stops the content from fitting the system windows;
     * false restores fitting from shouldFitsSystemWindows() and reapplies the default styling.
     */
    override fun setImmersive(immersive: Boolean) {
        if (immersive) {
            TPScreenUtils.setFitsSystemWindows(this, false)
            if (immersionBar.getBarParams() != null) {
                immersionBar.transparentStatusBar().fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).fitsSystemWindows(false).init()
            } else {
                TPLog.e(TAG, "ImersionBar is null or in invalid status(lack mBarParams).")
            }
        } else {
            TPScreenUtils.setFitsSystemWindows(this, shouldFitsSystemWindows())
            resetStatusBar()
        }
    }

    open fun onAppBroadcastEvent(event: AppBroadcastEvent?) {
    }

    open fun onDepositAdded(cloudDeviceId: String) {}

    open fun onDepositRemoved(cloudDeviceId: String) {}

    open fun onDeviceDepositChanged(cloudDeviceId: String) {}

    /**
     * Runs for every PushMsgBean on the bus in every living instance. Deposit handling, pair-list
     * forwarding and popup handling are three independent checks, so one message can go through
     * more than one of them.
     */
    override fun onReceiveEvent(pushInfoBean: PushMsgBean) {
        // Deposit handling is skipped for device message types 1, 2, 11 and 12 and when there is
        // no sub type; only the first sub type is looked at.
        if (pushInfoBean.deviceMsgType != 1 && pushInfoBean.deviceMsgType != 2 && pushInfoBean.deviceMsgType != 11 && pushInfoBean.deviceMsgType != 12
                && pushInfoBean.messageSubType.isNotEmpty()) {
            if (pushInfoBean.messageSubType[0] == 35 || pushInfoBean.messageSubType[0] == 36 || pushInfoBean.messageSubType[0] == 37) {
                // Sub type 36 needs a device id and the top activity: it runs onDepositAdded,
                // stores the state as not owner and posts a DeviceId event for other listeners.
                if (pushInfoBean.messageSubType[0] == 36) {
                    if (!TextUtils.isEmpty(pushInfoBean.mDeviceID) && this == BaseApplication.getInstance().getTopActivity()) {
                        onDepositAdded(pushInfoBean.mDeviceID)
                        depositService.updateDepositState(pushInfoBean.mDeviceID, false)
                        BaseApplication.getInstance().getBusManager().postEvent(DeviceId(pushInfoBean.mDeviceID))
                    }
                } else if (pushInfoBean.messageSubType[0] == 35) {
                    // Sub type 35 refreshes the deposit info and calls onDeviceDepositChanged only
                    // when the service reports code 0.
                    if (this == BaseApplication.getInstance().getTopActivity()) {
                        depositService.updateDepositInfo(pushInfoBean.mDeviceID, object : LoadingCallback {
                            override fun onLoading() {}

                            override fun onFinish(code: Int) {
                                if (code == 0) {
                                    onDeviceDepositChanged(pushInfoBean.mDeviceID)
                                }
                            }
                        })
                    }
                } else if (pushInfoBean.messageSubType[0] == 37) {
                    // Sub type 37 goes through payDeposit and calls onDepositRemoved only on code
                    // 0.
                    if (this == BaseApplication.getInstance().getTopActivity()) {
                        depositService.payDeposit(pushInfoBean.mDeviceID, object : LoadingCallback {
                            override fun onLoading() {}

                            override fun onFinish(code: Int) {
                                if (code == 0) {
                                    onDepositRemoved(pushInfoBean.mDeviceID)
                                }
                            }
                        })
                    }
                }
            }
        }

        // Push type 6 with event name "pairDeviceList" is forwarded as a PairDeviceListEvent by
        // the top activity only.
        if (pushInfoBean.mPushType == 6 && pushInfoBean.mEventName == "pairDeviceList") {
            val application = BaseApplication.getInstance()
            if (this == application.getTopActivity()) {
                application.getBusManager().postEvent(PairDeviceListEvent(pushInfoBean.mDeviceID))
            }
        }

        // Type 7 always reaches handlePushMsg even without the popup flag; in the foreground it is
        // accepted there but shows nothing.
        if (pushInfoBean.mIsNeedPopup || pushInfoBean.mPushType == 7) {
            handlePushMsg(pushInfoBean)
        } else {
            TPLog.d(TAG, "push event doesn't need popup!")
        }
    }

    /**
     * Returns true only when the message was dispatched in-app, which needs both isStarted and
     * isAttached. While the app is in the background only the top activity refreshes the unread
     * count and posts a system notification. Type 5 uses the call notification there.
     */
    open fun handlePushMsg(pushInfoBean: PushMsgBean): Boolean {
        TPLog.d(TAG, "Handle push msg: ${pushInfoBean.mPushMsg}")
        val application = BaseApplication.getInstance()
        // In the background only the top activity acts, so one notification is posted even when
        // several activities receive the same message.
        if (!application.isAppInForeground()) {
            TPLog.d(TAG, "App is in background, show notification")
            if (this == application.getTopActivity()) {
                // Refreshes the unread count asynchronously; the result is ignored if the activity
                // has been destroyed in the meantime or the call failed.
                application.fetchCount(object : ResponseHandler<Int> {
                    override fun onResponse(errorCode: Int, data: Int, error: String) {
                        if (isDestroyed) {
                            return
                        }
                        if (errorCode == 0) {
                            BaseApplication.getInstance().setUnreadMessageCount(data)
                        }
                    }

                    override fun onRequest() {
                    }
                })

                val cloudService = application.getCloudService()
                if (pushInfoBean.mPushType == 5) {
                    cloudService.showCallNotification(pushInfoBean)
                } else {
                    cloudService.showNotification(pushInfoBean)
                }
            }
        } else {
            TPLog.d(TAG, "App is in foreground")
            // A foreground message reaching a stopped or detached activity is dropped here and
            // false is returned.
            if (isStarted && isAttached) {
                when (pushInfoBean.mPushType) {
                    5 -> handleIncomingCallPush(pushInfoBean)

                    7 -> {
                    }

                    else -> showPushMessage(pushInfoBean)
                }
                return true
            }
        }
        return false
    }

    /**
     * Returns true only when a call screen was opened for a type 5 push. Sub type 1 is checked
     * first, so a message listing both 1 and 2 opens the doorbell screen.
     */
    fun handleIncomingCallPush(pushInfoBean: PushMsgBean): Boolean {
        if (pushInfoBean.mPushType != 5) {
            return false
        }
        val messageSubTypes = pushInfoBean.messageSubType
        // sub type 1 is a doorbell call, 2 is a video call
        if (messageSubTypes.contains(1)) {
            openDoorBellActivity(pushInfoBean)
        } else if (messageSubTypes.contains(2)) {
            openVideoCallActivity(pushInfoBean)
        } else {
            return false
        }
        return true
    }

    /**
     * Does nothing while a video call screen is already showing, so a repeated push cannot open a
     * second one.
     */
    private fun openVideoCallActivity(pushInfoBean: PushMsgBean) {
        if (BaseApplication.getInstance().isVideoCallShowing()) {
            return
        }
        // In landscape the enter animation is turned off by changing the bean itself, so the
        // change stays on that message object.
        if (isLandscape()) {
            pushInfoBean.mIsShowAnimation = false
        }
        // The call screen gets the caller's uuid, push time, call info and snapshot url as extras
        // and is started for a result with a fixed request code.
        val postcard = ARouter.getInstance().build("/Play/VideoCallActivity")
        postcard.extras.putString("extra_device_uuid", pushInfoBean.mVideoCallInfo.srcUuid)
        postcard.extras.putInt("extra_list_type", 0)
        postcard.withLong("extra_video_call_timestamp", pushInfoBean.mPushTime)
        postcard.withSerializable(
                "extra_video_call_info",
                pushInfoBean.mVideoCallInfo
        )
        postcard.withString(
                "extra_video_call_snapshot_url",
                pushInfoBean.mSnapshotUrl
        )
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        postcard.withFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        // Uses the enter animation only when the bean asks for it, otherwise no transition.
        postcard.withTransition(if (pushInfoBean.mIsShowAnimation) R.anim.transition_enter else 0, 0)
        postcard.navigation(
                this,
                3701
        )
    }

    /**
     * Same guard and landscape handling as the video call screen, but checks the doorbell-showing
     * flag.
     */
    fun openDoorBellActivity(pushInfoBean: PushMsgBean) {
        if (BaseApplication.getInstance().isDoorbellCallShowing()) {
            return
        }
        if (isLandscape()) {
            pushInfoBean.mIsShowAnimation = false
        }
        // The doorbell screen plays in a single locked page without window switching and without
        // database updates.
        val videoConfigureBeans = VideoConfigureBean().apply {
            isUpdateDatabase = false
            isSupportSwitchWindowNum = false
            isLockInSinglePage = true
        }
        val postcard = ARouter.getInstance().build("/Play/DoorBellCallActivity")
        // The player extras are parallel arrays with a single entry each: this message's device,
        // channel -1 and group "0".
        postcard.extras.putStringArray("extra_device_id", arrayOf(pushInfoBean.mDeviceID))
        postcard.extras.putIntArray("extra_channel_id", intArrayOf(-1))
        postcard.extras.putStringArray("extra_group_id", arrayOf("0"))
        postcard.withInt("extra_list_type", 0)
        postcard.withParcelable("extra_video_config", videoConfigureBeans)
        postcard.withLong("left_time", pushInfoBean.mLeftRingTime)
        postcard.withLong("timestamp", pushInfoBean.mPushTime)
        postcard.withString("snapshot_url", pushInfoBean.mSnapshotUrl)
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        postcard.withTransition(if (pushInfoBean.mIsShowAnimation) R.anim.transition_enter else 0, 0)
        postcard.navigation(
                this,
                1702
        )
    }

    /**
     * Opened by handlePushMessage for type 8 pushes, with the message's device id.
     */
    fun openControlMessageRecord(pushInfoBean: PushMsgBean) {
        val postcard = ARouter.getInstance().build("/Setting/CenterControlMessageRecordActivity")
        postcard.extras.putString("extra_device_id", pushInfoBean.mDeviceID)
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        postcard.withFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        postcard.navigation(this, 829)
    }

    /**
     * A null title falls back to the generic permission title. Cancel runs
     * onPermissionDialogDismissed and the second button opens the app settings; either button then
     * closes the dialog.
     */
    open fun showTipsDialog(title: String?, hint: String?) {
        val titleStr: String = title ?: getString(R.string.permission_title)
        TipsDialog.newInstance(titleStr, hint, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_go_to_setting))
                .setOnClickListener { button, dialog ->
                    when (button) {
                        1 -> onPermissionDialogDismissed()
                        2 -> openAppSettings()
                    }
                    dialog.dismiss()
                }
                .show(supportFragmentManager, TAG)
    }

    fun showPermissionDialog(content: String?) {
        TipsDialog.newInstance(getString(R.string.permission_title), content, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_go_to_setting))
                .setOnClickListener { button, dialog ->
                    when (button) {
                        1 -> onPermissionDialogDismissed()
                        2 -> openAppSettings()
                    }
                    dialog.dismiss()
                }
                .show(supportFragmentManager, TAG)
    }

    /**
     * Shows the explanation for the given permission with no permission to request, so confirming
     * calls onPermissionTipsConfirmed.
     */
    open fun showPermissionTips(permission: String?) {
        showPermissionTips(permission, null)
    }

    /**
     * Single confirm button: the dialog closes first, then a non-null requestPermission is handed
     * to onPermissionRequest, otherwise onPermissionTipsConfirmed runs.
     */
    fun showPermissionTips(permission: String?, requestPermission: String?) {
        TipsDialog.newInstance(getString(R.string.permission_explain_title), CommonHelper.getPermissionTips(this, permission), false, false)
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener { button, dialog ->
                    dialog.dismiss()
                    if (button == 2) {
                        if (requestPermission != null) {
                            onPermissionRequest(requestPermission)
                        } else {
                            onPermissionTipsConfirmed()
                        }
                    }
                }
                .show(supportFragmentManager, TAG)
    }

    open fun onPermissionDialogDismissed() {}

    /**
     * The tips shown before a permission is first asked
     * for (the activity form of the fragments' showRequestPermissionTipsDialog). Reading them
     * (button 2) runs onPermissionDialogDismissed, where the screens ask for the permission;
     * cancelling (button 1) runs onPermissionRationaleCanceled.
     */
    fun showDevice(tips: String?) {
        TipsDialog.newInstance(getString(R.string.permission_tips_title), tips, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.permission_tips_read))
                .setOnClickListener { button, dialog ->
                    dialog.dismiss()
                    when (button) {
                        1 -> onPermissionRationaleCanceled()
                        2 -> onPermissionDialogDismissed()
                    }
                }
                .show(supportFragmentManager, TAG)
    }

    /**
     * The same tips before a permission is first asked for, from the screens that name the
     * permission to ask for: reading them (button 2) hands it to onPermissionRequest.
     */
    open fun showDeviceDialog(tips: String?, requestPermission: String) {
        TipsDialog.newInstance(getString(R.string.permission_tips_title), tips, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.permission_tips_read))
                .setOnClickListener { button, dialog ->
                    dialog.dismiss()
                    when (button) {
                        1 -> onPermissionRationaleCanceled()
                        2 -> onPermissionRequest(requestPermission)
                    }
                }
                .show(supportFragmentManager, TAG)
    }

    open fun onPermissionRationaleCanceled() {}

    open fun onPermissionRequest(requestPermission: String) {}

    open fun onPermissionTipsConfirmed() {}

    open fun onDialRequested(phone: String?) {
        dialPhoneNumber(phone)
    }

    /**
     * The string is parsed as given, so callers must pass a full dial URI such as "tel:" followed
     * by the number.
     */
    open fun dialPhoneNumber(phone: String?) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(phone)
        startActivity(intent)
    }

    /**
     * Marks permissionFlag as asked in preferences before checking, so the mark is set even when
     * every permission is already granted; the system request is made only if at least one is
     * missing.
     */
    open fun requestPermissions(
            permissionFlag: String?, vararg permissions: String
    ) {

        savePermissionRequested(this, permissionFlag)

        val has = hasPermissions(this, *permissions)
        if (!has) {
            // The activity is passed twice; as a PermissionListener it receives the results in
            // onPermissionGranted and onPermissionDenied, which are empty here for subclasses to
            // override.
            requestPermission(this, this, *permissions)
        }
    }

    override fun onPermissionDenied(
            permissions: List<String>, userAction: Boolean
    ) {
    }

    /**
     * Delegates to TPSystemUtils with this activity as context.
     */
    open fun openAppSettings() {
        TPSystemUtils.getAppDetailSettingIntent(this)
    }

    override fun onPermissionGranted(permissions: List<String>) {}

    /**
     * Stores a true flag under the phase key; getPermissionRequested reads it back, defaulting to
     * false when it was never stored.
     */
    open fun savePermissionRequested(context: Context?, phase: String?) {
        SPUtils.putBoolean(context, phase, true)
    }

    open fun getPermissionRequested(context: Context?, phase: String?): Boolean {
        return SPUtils.getBoolean(context, phase, false)
    }

    /**
     * Called from every onResume; subclasses override it to add page parameters.
     */
    open fun trackPage(data: HashMap<String, String>) {
        DataRecordUtils.trackActivityPage(this, data, null)
    }

    open fun getPageName(): String {
        return ""
    }

    open fun isLandscape(): Boolean {
        return TPScreenUtils.isLandscape(this)
    }

    open fun showLoadingText(text: String?) {
        showLoading(text, 0, null)
    }

    fun showLoading(text: String?, locationResId: Int) {
        showLoading(text, locationResId, null)
    }

    /**
     * Reuses a showing LoadingDialog by updating its text and icon. A tag is recorded once even if
     * shown several times, so one dismiss with that tag removes it; an untagged call adds no tag.
     */
    fun showLoading(text: String?, locationResId: Int = 0, tag: String? = null) {
        val dialog = findDialog(this, supportFragmentManager, "LoadingDialog")
        tag?.let {
            if (!loadingTags.contains(it)) {
                loadingTags.add(it)
            }
        }
        if (dialog is LoadingDialog && dialog.isShowing()) {
            dialog.setMessage(text)
            dialog.setIcon(locationResId)
            return
        }
        val loadingDialog = LoadingDialog.newInstance(null)
        loadingDialog.setMessage(text)
        loadingDialog.setIcon(locationResId)
        // The last argument is true when a dialog exists under "LoadingDialog" but is not showing.
        loadingDialog.showByManager(
                this,
                supportFragmentManager,
                "LoadingDialog",
                dialog != null && !dialog.isShowing()
        )
    }

    fun dismissLoading() {
        dismissLoading(null)
    }

    /**
     * The delayed show posted by showLoadingDialog, kept so a later call or a dismiss can cancel
     * it.
     */
    private var pendingLoading: Runnable? = null

    /**
     * The loading dialog of the fragments and subclasses: shown after delayTime milliseconds, or at
     * once for 0, unless dismissLoadingDialog comes first. Tags work as in showLoading.
     */
    @JvmOverloads
    fun showLoadingDialog(message: String?, delayTime: Int = 0, tag: String? = null) {
        // Any earlier delayed show is cancelled, so at most one is pending; e.g. calls with delays
        // 500 and then 0 show the dialog at once and never again at 500.
        pendingLoading?.let { handler.removeCallbacks(it) }
        pendingLoading = null
        if (delayTime <= 0) {
            showLoading(message, 0, tag)
            return
        }
        // The runnable clears pendingLoading before showing, so a dismiss after it ran does not
        // try to remove it.
        val show = Runnable {
            pendingLoading = null
            showLoading(message, 0, tag)
        }
        pendingLoading = show
        handler.postDelayed(show, delayTime.toLong())
    }

    @JvmOverloads
    fun dismissLoadingDialog(tag: String? = null) {
        // Cancelling the pending show first stops a delayed dialog from appearing after it was
        // dismissed.
        pendingLoading?.let { handler.removeCallbacks(it) }
        pendingLoading = null
        dismissLoading(tag)
    }

    /**
     * A tag removes only that entry and the dialog stays while others remain; no tag clears all.
     * Example: show with "a", show with "b", dismiss "a" keeps the dialog, dismiss "b" closes it.
     */
    open fun dismissLoading(tag: String? = null) {
        tag?.let {
            loadingTags.remove(it)
        } ?: loadingTags.clear()

        if (loadingTags.isEmpty()) {
            dismissDialog(this, supportFragmentManager, "LoadingDialog")
        }
    }

    /**
     * The upgrade button tries to open the download page in a browser and logs the failure if no
     * app can open it; onMessage("MD5") runs for every button, cancel included.
     */
    open fun showMd5MismatchDialog() {
        TipsDialog.newInstance(getString(R.string.push_upgrade_title), getString(R.string.push_upgrage_info), false, false)
                .addButton(2, getString(R.string.push_upgrade_top))
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener { button, _ ->
                    if (button == 2) {
                        val uri = Uri.parse("https://app-srv.example/appdown/ipc")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            TPLog.e(TAG, e.toString())
                        }
                    }
                    BaseApplication.getInstance().onMessage("MD5")
                }
                .show(supportFragmentManager, TAG)
    }

    /**
     * Its only button closes the dialog, opens the login screen and finishes this activity.
     */
    open fun showTokenExpiredDialog() {
        TipsDialog.newInstance(getString(R.string.comm_invalid_token_title), getString(R.string.comm_invalid_token), true, false)
                .addButton(2, getString(R.string.common_ok))
                .setOnClickListener { _, dialog ->
                    dialog.dismiss()
                    BaseApplication.getInstance().openLoginAfterTokenFailure(this, true)
                    finish()
                }.show(supportFragmentManager, TAG)
    }

    /**
     * Called by the cloud service this activity registered with: type 5 opens a call screen, type
     * 8 the control message record, and false tells the caller the message was not handled.
     */
    override fun handlePushMessage(pushInfoBean: PushMsgBean): Boolean {
        if (pushInfoBean.mPushType == 5) {
            return handleIncomingCallPush(pushInfoBean)
        }
        if (pushInfoBean.mPushType == 8) {
            openControlMessageRecord(pushInfoBean)
            return true
        }
        return false
    }

    /**
     * Messages that arrive while a popup is still within its two-second window; flushPushQueue
     * drains them.
     */
    private val pushMessageQueue: MutableList<PushMsgBean> = mutableListOf()
    private var isPushDelayed = false
    /**
     * Passed with every click record; -1 until a subclass sets it.
     */
    var currentPageId: Int = -1 //id of current page to be recorded

    /**
     * Runs FLUSH_INTERVAL after a popup. One queued message is shown as is; with more, the first
     * one is rewritten as a summary: for three queued messages the text is the multiple-messages
     * format filled with 3 and its push type becomes -1.
     */
    private fun flushPushQueue() {
        isPushDelayed = false
        val queue = pushMessageQueue
        if (queue.isEmpty()) {
            return
        }
        val handlePushMsg = queue[0]
        if (queue.size > 1) {
            handlePushMsg.mPushTitle = getString(R.string.message_title)
            val format = application.getString(R.string.message_service_multiple_msg)
            handlePushMsg.mPushMsg = String.format(format, queue.size)
            handlePushMsg.mPushType = -1
        }
        // isPushDelayed is already false here, so the message is shown instead of queued, and
        // showing it opens the next two-second window.
        showPushMessage(handlePushMsg)
        // Cleared after showing, so the summary count always matches what was queued.
        queue.clear()
    }

    /**
     * The first message after a quiet period shows at once and opens a two-second window; messages
     * in that window wait in the queue and come out together in the next flush.
     */
    open fun showPushMessage(handlePushMsg: PushMsgBean) {
        if (!pushEnable) {
            return
        }
        if (isPushDelayed) {
            this@CommonBaseActivity.pushMessageQueue.add(handlePushMsg)
            return
        }
        // The popup on screen is moved to previousPopup so it can be cleared once the new one is
        // showing.
        val lastPopup = currentPopup
        if (lastPopup != null) {
            previousPopup = lastPopup
        }
        // While stopped nothing is shown and no window is opened. With overlay permission the
        // popup is an overlay on the application context, otherwise a popup tied to this activity.
        currentPopup =
                if (!isStarted) {
                    return
                } else {
                    if (Settings.canDrawOverlays(this)) {
                        OverlayPushPopup(applicationContext)
                    } else {
                        PushPopup(this, false)
                    }
                }
        currentPopup!!.onPushMessage(handlePushMsg)
        // The old popup is cleared only after the new one has its message, so there is no gap
        // between them.
        previousPopup?.let {
            it.onPushCleared()
            previousPopup = null
        }
        isPushDelayed = true
        // flushRunnable is the same object each time, so onDestroy's removeCallbacksAndMessages
        // cancels the pending flush.
        handler.postDelayed(flushRunnable, FLUSH_INTERVAL)
    }

    /**
     * Clears the popup held as previous without resetting the reference.
     */
    open fun dismissPreviousPushPopup() {
        previousPopup?.onPushCleared()
    }

    var currentFragment: Fragment? = null

    open fun setPushEnable(enable: Boolean) {
        this.pushEnable = enable
    }

    companion object {
        /**
         * Uses the base class's simple name, so all subclasses log and tag their dialogs under the
         * same string.
         */
        val TAG: String = CommonBaseActivity::class.java.simpleName

        private const val FLUSH_INTERVAL: Long = 2000L
    }

    /**
     * Bound to the main looper; delayed loading dialogs and push flushes run here and are all
     * removed in onDestroy.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    val flushRunnable: Runnable = Runnable { flushPushQueue() }

    /**
     * Forwards each broadcast event to onAppBroadcastEvent on this activity.
     */
    var appBroadcastEventHandler: AppBroadcastEventHandler = object : AppBroadcastEventHandler() {
        override fun onEventMainThread(appBroadcastEvent: AppBroadcastEvent) {
            this@CommonBaseActivity.onAppBroadcastEvent(appBroadcastEvent)
        }
    }

}
