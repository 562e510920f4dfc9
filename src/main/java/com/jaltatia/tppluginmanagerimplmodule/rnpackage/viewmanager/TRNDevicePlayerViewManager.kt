/*
 * Hosts one live device preview inside a React Native view, driven by the JS props "mac" and
 * "listType". Once both props are set, updatePlayer loads the device settings, then creates or
 * retargets a single IPCMediaPlayer and starts preview. Callbacks from the player and the cell
 * view feed back into the manager. Channel-status changes go to JS as onStatusChange events, and
 * status 1 triggers a preset-count request that decides whether playback may continue. An auth
 * failure opens a password dialog, and devReqAuthenticatePwd checks the entered password and
 * restarts preview on success. All state lives in fields of the manager, so it tracks one view and
 * one player at a time.
 */
package com.jaltatia.tppluginmanagerimplmodule.rnpackage.viewmanager

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPDisplayInfoFishEye
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.uifoundation.dialog.LoadingDialog
import com.jaltatia.uifoundation.dialog.dismissDialog
import com.jaltatia.uifoundation.dialog.findDialog
import com.jaltatia.uifoundation.dialog.showByManager
import com.jaltatia.uifoundation.toast.ToastManager
import com.jaltatia.uifoundation.view.DragableLocator
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.pwd.DevicePwdDialogHelper
import app.utils.CommonHelper
import callbacks.RequestExecutor
import reactnative.DeviceSettingManager
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Acts as the view manager, the player's video-view listener, the cell view's callback and the
 * password-dialog helper. Most cell callbacks are empty or return fixed values, so those UI
 * features do nothing in this view.
 */
class TRNDevicePlayerViewManager(private val callerContext: ReactApplicationContext) :
    SimpleViewManager<VideoCellView>(), IPCMediaPlayer.OnVideoChangeListener,
    VideoCellView.CellCallback, DevicePwdDialogHelper {
    override fun getName(): String {
        return REACT_CLASS
    }

    /**
     * Stays null until updatePlayer finds settings for the current mac and listType. The ratio and
     * scale callbacks treat null as "not corridor" and "not known to lack fish eye".
     */
    private var device: DeviceForSetting? = null
    private var listType: Int = -1
    /**
     * Guards devCheckUserInfo so only one preset-count check runs at a time. It is cleared before
     * the request and set back to true only when the check fails, so a failed device can be
     * checked again.
     */
    private var needAuth: Boolean = true
    private var deviceId: String = ""
    private var channelId: Int = -1
    private var ipcPlayer: IPCMediaPlayer? = null
    private var videoCellView: VideoCellView? = null
    /**
     * Saved from onAuth so a wrong-password retry dialog can show the same reason as the first
     * dialog.
     */
    private var authFinishReason = 0
    /**
     * Last channel status reported to JS, so an event is emitted only when the status changes.
     */
    private var channelStatus = 0

    companion object {
        const val REACT_CLASS = "TRNDevicePlayerView"

        /**
         * These ids must match the literal values 1 to 5 tested in receiveCommand.
         */
        const val COMMAND_SNAPSHOT_FOR_PRESET = 1
        const val COMMAND_STOP_PREVIEW = 2
        const val COMMAND_RESTART_PREVIEW = 3
        const val COMMAND_PAUSE_PREVIEW = 4
        const val COMMAND_RESUME_PREVIEW = 5

        // rn props
        const val PROP_MAC = "mac"
        const val PROP_LIST_TYPE = "listType"

        const val PROP_ON_STATUS_CHANGE = "onStatusChange"
        const val PROP_ON_STATUS_CHANGE_PARAM_CHANNEL_STATUS = "status"
    }

    /**
     * initData resets all per-device fields first, because the same manager object serves every
     * instance. A second view therefore replaces the videoCellView reference but not ipcPlayer.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): VideoCellView {
        initData()
        val videoCellView = VideoCellView(callerContext, true, 0, this)
        videoCellView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        this.videoCellView = videoCellView
        return videoCellView
    }

    override fun getCommandsMap(): MutableMap<String, Int> {
        return MapBuilder.builder<String, Int>()
            .put("snapShotPreset", COMMAND_SNAPSHOT_FOR_PRESET)
            .put("stopPreview", COMMAND_STOP_PREVIEW)
            .put("restartPreview", COMMAND_RESTART_PREVIEW)
            .put("pausePreview", COMMAND_PAUSE_PREVIEW)
            .put("resumePreview", COMMAND_RESUME_PREVIEW)
            .build()
    }

    /**
     * Any other id does nothing, and args is never read.
     */
    override fun receiveCommand(view: VideoCellView, commandId: Int, args: ReadableArray?) {
        super.receiveCommand(view, commandId, args)
        when (commandId) {
            1 -> {
                snapshotForPreset()
            }
            2 -> {
                stopPreview()
            }
            3 -> {
                restartPreview()
            }
            4 ->{
                pausePreview()
            }
            5 ->{
                resumePreview()
            }
        }
    }

    /**
     * Registers onStatusChange as a bubbling event, so JS receives what updateStatus emits through
     * an onStatusChange prop on the view.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put(
                PROP_ON_STATUS_CHANGE,
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", PROP_ON_STATUS_CHANGE))
            )
            .build()
    }

    /**
     * Each prop setter calls updatePlayer, which returns until mac is non-empty and listType is
     * not -1, so the two props may arrive in either order. After both are set, each further change
     * stops and restarts preview.
     */
    @ReactProp(name = PROP_MAC)
    fun setMac(videoCellView: VideoCellView, mac: String) {
        deviceId = mac
        updatePlayer()
    }

    @ReactProp(name = PROP_LIST_TYPE)
    fun setListType(videoCellView: VideoCellView, listType: Int) {
        this.listType = listType
        updatePlayer()
    }

    override fun onAttachCoverBitmap(videoCellView: VideoCellView?): Bitmap? {
        return null
    }

    override fun onClick(videoCellView: VideoCellView?, e: MotionEvent) {
    }

    override fun onDoubleClick(videoCellView: VideoCellView?, x: Int, y: Int) {
    }

    override fun onShowOsd(videoCellView: VideoCellView?) {
    }

    override fun onLongClick(videoCellView: VideoCellView?) {
    }

    override fun onLongClickUp(videoCellView: VideoCellView?) {
    }

    override fun onClickAddVideo(videoCellView: VideoCellView?) {
    }

    override fun onClickPlay(videoCellView: VideoCellView?) {
    }

    override fun onFocusChange(videoCellView: VideoCellView?, hasFocus: Boolean) {
    }

    override fun onDoubleTouch(videoCellView: VideoCellView?, px1: Int, py1: Int, px2: Int, py2: Int, state: Int) {
    }

    override fun onDown(videoCellView: VideoCellView?) {
    }

    override fun onSingleTouch(videoCellView: VideoCellView?, x: Int, y: Int, state: Int) {
    }

    override fun onDeviceOffline(videoCellView: VideoCellView?, finishCode: Int) {
    }

    /**
     * Ignored until a device is loaded. The reason is kept so a later wrong-password dialog can
     * reuse it.
     */
    override fun onAuth(videoCellView: VideoCellView?, finishReason: Int) {
        if (device != null) {
            authFinishReason = finishReason
            showInputPwdDialog(currentReactContext?.currentActivity,device,listType,authFinishReason)
        }
    }

    override fun gotoFlowCardRecharge(flowCardUrl: String?) {
    }

    override fun gotoSetPassword() {
    }

    override fun goSdcardStatus() {
    }


    override fun gotoBuyFlow() {
    }

    override fun buySdcard() {
    }

    override fun gotoDoorbellHostOfflineHelp() {
    }

    override fun gotoOfflineHelp() {
    }

    override fun onWakeUpFail() {
    }

    /**
     * Passes the user's consent straight to the player, so it may stream over a cellular
     * connection.
     */
    override fun onPlayByCellular(videoCellView: VideoCellView?) {
        ipcPlayer?.allowCellularPlay()
    }

    override fun onRetryClicked(videoCellView: VideoCellView?) {
        startPreview()
    }

    override fun onRestartPlay() {
        restartPreview()
    }

    override fun onVolumeChange(status: IPCAppBaseConstants.PlayerAllStatus) {
    }

    override fun onRecording(status: IPCAppBaseConstants.PlayerAllStatus) {
    }

    override fun onDrag(videoCellView: VideoCellView?, dragEvent: DragEvent?): Boolean {
        return false
    }

    override fun onLocatorTouchDown(videoCellView: VideoCellView?, locator: DragableLocator?, x: Float, y: Float) {
    }

    override fun onLocatorTouchUp(videoCellView: VideoCellView?, locator: DragableLocator?, x: Float, y: Float) {
    }

    override fun onShowLocator(
        videoCellView: VideoCellView?,
        videoLeft: Float,
        videoTop: Float,
        videoWidth: Float,
        videoHeight: Float
    ) {
    }

    override fun gotoLensMaskSchedule() {
    }

    override fun gotoEnableCloudStorage() {
    }

    override fun onShowBlueTooth(videoCellView: VideoCellView?) {
    }

    override fun onWakeUpClick(videoCellView: VideoCellView?) {
    }

    override fun updateLensMaskInfo(videoCellView: VideoCellView?) {
    }

    override fun onShowNoSdcardLayout(videoCellView: VideoCellView?) {
    }

    override fun shouldShowMute(): Boolean {
        return false
    }

    override fun getInfoPosition(): Int {
        return 0
    }

    override fun shouldShowRecordTime(videoCellView: VideoCellView?): Boolean {
        return false
    }

    override fun onDataReceived() {
    }

    override fun onMapViewAdd(mapView: RobotMapView, player: IPCMediaPlayer) {
    }

    override fun onShowWakeUpHelp() {
    }

    /**
     * For fish-eye devices, the renderer gets the lens circle and calibration data from the device
     * settings, with the float centre and radius truncated to Int, and display mode 8. The view is
     * attached on the UI thread and then re-measured so the cell lays it out at once.
     */
    override fun onVideoViewAdd(textureGLRenderView: TPTextureGLRenderView?, player: IPCMediaPlayer) {
        textureGLRenderView ?: return
        val device = device
        device?.let {
            if (it.isSupportFishEye()) {
                textureGLRenderView.setDisplayInfo(TPDisplayInfoFishEye(
                    it.isFishEyeCircle,
                    it.isFishEyeCenterCalibration,
                    it.fishEyeInvalidPixelRatio,
                    it.fishEyeCirlceCenterX.toInt(),
                    it.fishEyeCircleCenterY.toInt(),
                    it.fishEyeRadius.toInt()
                ))
                textureGLRenderView.displayMode =  8
            }
        }

        videoCellView?.apply {
            UiThreadUtil.runOnUiThread {
                setVideoView(textureGLRenderView)
                refreshViewChildrenLayout(this)
            }
        }
    }

    override fun onVideoViewRemove() {
    }

    /**
     * Corridor devices use 0.5625. A device known not to be fish eye uses 0.28125 if it supports
     * dual stitch, otherwise 0.5625. A fish-eye device or a null device returns 0f, because with
     * no device the "== false" test fails.
     */
    override fun onGetVideoDisplayRatio(videoCellView: VideoCellView?): Float {
        return if (device?.isSupportCorridor() == true) {
            0.5625f
        } else if (device?.isSupportFishEye() == false) {
            if (device?.isSupportDualStitch() == true) 0.28125f else 0.5625f
        } else {
            0f
        }
    }

    /**
     * compareTo(false) turns the Boolean into 1 or 0. A corridor device yields 1 when the code
     * mapped from its flip and rotate types is 0 or 1, or when it is not fish eye. For example, a
     * corridor fish-eye device whose code maps to 2 yields 0. A null device always yields 0.
     */
    override fun onGetScaleMode(videoCellView: VideoCellView?): Int {
        return if (device?.isSupportCorridor() == true) {
            device?.let { dev ->
                val code = CommonHelper.mapCodeValue(dev.imageSwitchFlipType, dev.imageSwitchRotateType)
                code == 1 || code == 0
            } == true || device?.isSupportFishEye() == false
        } else {
            device?.isSupportFishEye() == false
        }.compareTo(false)
    }

    override fun onGetVideoVerticalOffset(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onGetCoverMarginTop(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onGetCoverRatio(videoCellView: VideoCellView?): String? {
        return null
    }

    override fun onGetNoStreamResource(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onGetIsForeground(videoCellView: VideoCellView?): Boolean {
        return true
    }

    override fun onGetIfShowAddWhenNotOccupy(): Boolean {
        return false
    }

    override fun onGetPreviewMainRatio(videoCellView: VideoCellView?): Float {
        return device?.getPlayerHeightWidthRatio() ?: 0f
    }

    override fun onGetIfAlwaysSendActionDown(videoCellView: VideoCellView?): Boolean {
        return false
    }

    override fun onVideoProgressUpdate(relativePlayTime: Long) {
    }

    override fun getCustomProgressText(progress: Int): String? {
        return null
    }

    /**
     * Uses the same "LoadingDialog" tag as showLoading. It casts the current activity to
     * AppCompatActivity to get its fragment manager.
     */
    private fun dismissLoading() {
        callerContext.currentActivity?.apply {
            dismissDialog(
                this,
                (callerContext.currentActivity as AppCompatActivity).supportFragmentManager,
                "LoadingDialog"
            )
        }
    }

    /**
     * Prefers the bridge context's activity and falls back to the activity of the React context
     * held by DeviceSettingManager.
     */
    private val currentActivity: Activity?
        get() = callerContext.currentActivity ?: currentReactContext?.currentActivity


    private val currentReactContext: ReactContext? get() = DeviceSettingManager.getInstance().reactInstanceManager.currentReactContext

    /**
     * Looked up through ARouter on each access, not cached.
     */
    private val playService: DeviceInfoServiceForPlay
        get() = ARouter
            .getInstance()
            .build("/DevInfoManager/DevInfoForPlay")
            .navigation() as DeviceInfoServiceForPlay

    /**
     * Does nothing without a device. In the callback, 0 sets the login flag and restarts preview,
     * which only starts if the player is stopped. -40401 reopens the password dialog with the
     * saved auth reason. Any other code clears the login flag and shows the network error text as
     * a 2000 ms toast. The loading dialog is dismissed in every case.
     */
    override fun devReqAuthenticatePwd(password: String) {
        val device = device

        device?.apply {
            RequestExecutor.executeRequest(
                request = {
                    SettingManagerContext.verifyDevicePassword(
                        getDevID(), getChannelID(), listType, password, false
                    )
                },
                callback = { response: Int ->
                    dismissLoading()
                    if (response == 0) {
                        DeviceSettingManagerImpl.setLoginFlag(true, getDevID())
                        restartPreview()
                    } else {
                        DeviceSettingManagerImpl.setLoginFlag(false, getDevID())
                        if (response == -40401) {
                            showPasswordErrorDialog(currentActivity, this@apply, listType, authFinishReason)
                        } else {
                            ToastManager.showToast(
                                TPNetworkContext.getErrorMessage(response),
                                2000,
                                callerContext.currentActivity,
                                (callerContext.currentActivity as AppCompatActivity).supportFragmentManager
                            )
                        }
                    }
                }
            )
            // The loading dialog is shown after the request is handed to RequestExecutor, with an
            // empty message and icon code 0.
            showLoading("")
        }
    }


    /**
     * Leaves ipcPlayer and videoCellView untouched, so a player from an earlier view stays alive
     * and is retargeted by the next updatePlayer.
     */
    private fun initData() {
        device = null
        needAuth = true
        authFinishReason = 0
        channelId = -1
        deviceId = ""
        listType = -1
        channelStatus = 0
    }

    /**
     * The event is sent only when the channel status changes. For example, the statuses 1, 1, 2
     * produce two events. Each status of 1 also calls devCheckUserInfo, which needAuth reduces to
     * one request at a time. The cell view is refreshed on every call.
     */
    override fun updateStatus(status: IPCAppBaseConstants.PlayerAllStatus) {
        if (status.channelStatus != channelStatus) {
            videoCellView?.let {
                val params = Arguments.createMap()
                params.putInt(PROP_ON_STATUS_CHANGE_PARAM_CHANNEL_STATUS, status.channelStatus)
                // Without a React context, no event is sent, but channelStatus is still updated
                // below, so that change is not reported again.
                val eventEmitter = currentReactContext
                    ?.getJSModule(RCTEventEmitter::class.java)
                eventEmitter?.receiveEvent(it.id, PROP_ON_STATUS_CHANGE, params)
            }
            channelStatus = status.channelStatus
        }
        if (status.channelStatus == 1) {
            ipcPlayer?.let {
                devCheckUserInfo(it)
            }
        }
        videoCellView?.apply {
            updateStatusView(false,true,status)
            refreshViewChildrenLayout(this)
        }
    }

    /**
     * Re-measures the view at exactly its current measured size and lays it out at its current
     * bounds. This forces the children to update without asking the parent for a new layout pass.
     */
    private fun refreshViewChildrenLayout(view: View) {
        view.apply {
            measure(
                View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY)
            )
            layout(left, top, right, bottom)
        }
    }

    /**
     * Playback is blocked while the preset count is requested. A non-zero response becomes an
     * error code: -40401 becomes -600812 if the device password is empty or -600806 if not, and
     * the device is marked unauthorized. -20506 on a shared channel becomes -27001. Other codes
     * pass through unchanged, and preview stops with the resulting code. A zero response allows
     * play and marks the device authorized.
     */
    private fun devCheckUserInfo(ipcPlayer: IPCMediaPlayer) {
        device?.apply {
            // These locals shadow the manager's deviceId and channelId fields and come from the
            // loaded device instead.
            val deviceId = getDevID()
            val channelId = getChannelID()
            if (!needAuth) {
                return
            }
            ipcPlayer.setAllowPlay(false)
            needAuth = false
            RequestExecutor.executeRequest(
                request = { playService.getPresetCount(deviceId, listType) },
                callback = { response: Int ->
                    if (response != 0) {
                        // Translate the auth result into the error code shown by the player
                        var errorCode = response
                        if (errorCode != -40401) {
                            if (errorCode == -20506 && isSharedDevice(channelId)) {
                                errorCode = -27001
                            }
                        } else {
                            errorCode = if (TextUtils.isEmpty(password)) -600812 else -600806
                            settingService.setDeviceAuthorized(false, deviceId)
                        }
                        ipcPlayer.stopPreview(errorCode)
                        needAuth = true
                    } else {
                        ipcPlayer.setAllowPlay(true)
                        settingService.setDeviceAuthorized(true, deviceId)
                    }
                }
            )
        }
    }

    /**
     * Looked up through ARouter on each access.
     */
    internal val settingService: DeviceSettingService
        get() = ARouter
            .getInstance()
            .build("/DeviceSetting/DeviceSettingService")
            .navigation() as DeviceSettingService

    /**
     * If no settings are found, device becomes null and the existing player is left as it is. The
     * first call builds the player and registers this manager as its listener. Later calls stop
     * the same player and point it at the new device before starting preview again.
     */
    private fun updatePlayer() {
        if (deviceId.isEmpty() || listType == -1){
            return
        }
        device = settingService.getDeviceForSetting(deviceId,channelId,listType)
        device?.let {
            if (ipcPlayer == null) {
                ipcPlayer = IPCMediaPlayer(callerContext, deviceId, channelId, false, listType).apply {
                    videoViewChangeListener = this@TRNDevicePlayerViewManager
                }
            } else {
                ipcPlayer?.stopPreview()
                ipcPlayer?.updateDeviceInfo(deviceId, channelId, listType)
            }
            startPreview()
        }
    }

    private fun snapshotForPreset() {
        // Asks the player for a snapshot using the shared media delegate and the mode value 3.
        ipcPlayer?.snapShot(TPDeviceInfoStorageContext.getIPCBizMediaDelegate(), 3)
    }

    private fun startPreview() {
        // Falls back to quality 1 when no device is loaded. It does nothing when there is no
        // player.
        ipcPlayer?.startPreview(TPDeviceInfoStorageContext.getIPCBizMediaDelegate(), device?.defaultQuality ?: 1)
    }

    /**
     * The player is released and set to null on the UI thread. A later restartPreview then sees
     * the stopped state, but startPreview has no player, so nothing plays until a prop change
     * rebuilds the player through updatePlayer.
     */
    private fun stopPreview() {
        ipcPlayer?.stopPreview()
        UiThreadUtil.runOnUiThread {
            release()
        }
    }

    private fun restartPreview() {
        if (isInStopStatus)
            startPreview()
    }


    private fun pausePreview(){
        ipcPlayer?.playPause()
    }

    private fun resumePreview(){
        ipcPlayer?.playResume()
    }

    /**
     * Treats a missing player as stopped.
     */
    private val isInStopStatus: Boolean
        get() = ipcPlayer?.isInStopStatus() ?: true

    private fun release() {
        ipcPlayer?.release()
        ipcPlayer = null
    }


    /**
     * If a LoadingDialog with this tag is already showing, its message and icon are updated in
     * place. Otherwise a new dialog is created, and showByManager is told whether a dialog with
     * this tag exists but is not showing.
     */
    private fun showLoading(msg: String?, errorCode: Int = 0) {
        callerContext.currentActivity?.apply {
            val fragment = findDialog(this, (callerContext.currentActivity as AppCompatActivity).supportFragmentManager, "LoadingDialog")
            if (null != fragment && fragment is LoadingDialog && fragment.isShowing()) {
                fragment.run {
                    setMessage(msg)
                    setIcon(errorCode)
                }
                return
            }
            val loadingDialog = LoadingDialog.newInstance(null)
            loadingDialog.run {
                setMessage(msg)
                setIcon(errorCode)
            }
            showByManager(loadingDialog,this, (callerContext.currentActivity as AppCompatActivity).supportFragmentManager,"LoadingDialog", fragment != null && !fragment.isShowing())
        }
    }

}
