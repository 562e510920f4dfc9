/*
 * Runs the video call screen, which shows the remote stream from the view model's player in a
 * VideoCellView and the local camera in a CameraTextureView, and pushes each camera frame as YUV
 * to TPVideoRecorder. initData2 reads the intent extras and asks for camera and audio permission.
 * Once permission is granted, initCall starts the player, registers this activity as the camera
 * listener and arms a 60-second timeout. Camera callbacks move from onCameraOpened through
 * onSessionConfigured to onCameraReady, and a non-null captureSession is what allows swapping and
 * switching cameras. Call-state LiveData drives the labels and decides when the page ends.
 * isSwapped decides which container holds which view, and rearrangeViews re-parents both views and
 * moves the drag listener.
 */
package com.jaltatia.tpplayimplement.ui.videocall

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.media.Image
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Size
import android.view.DragEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.callhistory.PermissionHelper
import app.callhistory.TPCameraManager
import app.callhistory.VideoCallViewModel
import app.motor.CloudVideoCallApi
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResIds
import app.motor.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import app.ui.binding2.VideoCallBinding
import app.utils.AppRecoveryUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.TPVideoRecorder
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.uifoundation.view.DragableLocator
import com.jaltatia.util.TPViewUtils
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Acts as the remote cell's callback, the camera manager's listener and the touch handler for
 * whichever view sits in the small preview window.
 */
@Route(path = "/Play/VideoCallActivity")
class VideoCallActivity : BaseVMActivity<VideoCallViewModel, VideoCallBinding>(), VideoCellView.CellCallback, TPCameraManager.CameraListener, View.OnTouchListener {
    private var cameraView: CameraTextureView? = null      //本地预览view
    private var remoteVideoCell: VideoCellView? = null     //远程视频view
    /**
     * When false, the camera fills videoCallPreviewContainer and the remote cell fills
     * videoCallMainlyContainer; when true the two are exchanged.
     */
    private var isSwapped = false // 是否已交换视图
    // 触摸位置相关字段
    private var touchRawX = 0f
    private var touchRawY = 0f
    /**
     * Raw screen position of ACTION_DOWN, used to decide at ACTION_UP whether the gesture was a
     * tap.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Raw position of the previous touch event, so each move shifts the preview by the distance
     * since the last event rather than since the first one.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Set when the permission helper reports its second outcome, so the request is made again on
     * the next onResume.
     */
    private var pendingRestart = false
    /**
     * Assigned by camera callbacks and cleared together in onCameraClosed; captureSession being
     * non-null is the "session active" test used across the class.
     */
    private var cameraDevice: CameraDevice? = null
    private var imageReader: ImageReader? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * Owned by this activity; it is released before a replacement is built in onCameraOpened and
     * again in onDestroy.
     */
    private var previewSurface: Surface? = null
    /**
     * True from initCall until the user answers; it gates the incoming timeout and makes the
     * answer button accept the call instead of cancelling it.
     */
    private var isIncomingCall = false // 是否为来电
    /**
     * Cleared when the call reaches ON_CALL, so a later REFUSED state can no longer show the
     * refused text.
     */
    private var isOutgoingCall = false // 是否为呼出（去电）
    /**
     * Set only by onOutgoingTimeout; after that, onHangUp closes the page locally without calling
     * hangUpCall.
     */
    private var isNotAnsweredShown = false // 是否已展示对端未接听文案
    /**
     * Set only when the answer button is used as cancel on an outgoing call; it sends the ending
     * states into the device-settings path.
     */
    private var isHangUpRequested = false // 是否主动挂断
    private var isGuardBlocked = false // onCreate 中被拦截时为 true
    /**
     * Every delayed task (timeouts, button restore, delayed finish) goes through this handler, so
     * onDestroy can drop them all at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    // lambda 表达式声明 Runnable：延迟恢复视频开关等按钮的点击
    private val restoreUiRunnable = Runnable {
        enableCallButtons()
    }
    // lambda 表达式声明 Runnable：来电首环超时（60 秒未接自动结束）
    private val incomingTimeoutRunnable = Runnable {
        onIncomingTimeout()
    }
    // lambda 表达式声明 Runnable：呼出对端未接听判定（60 秒未接听自动标记）
    private val outgoingTimeoutRunnable = Runnable {
        onOutgoingTimeout()
    }

    companion object {
        private val TAG = VideoCallActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper blocks this launch, the rest of onCreate is skipped; onDestroy
        // passes the same flag back to restoreActivityState.
        isGuardBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (isGuardBlocked) {
            return
        }

        super.onCreate(savedInstanceState)
    }

    override fun onRestart() {
        super.onRestart()
        // Reapplies the video state after the activity returns from stopped, which restarts the
        // camera preview if video was on.
        updateCallControls(viewModel.videoEnabled)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before requesting, so a second deferral has to set it again.
        if (pendingRestart) {
            pendingRestart = false
            requestCallPermissions()
        }
    }

    override fun onDestroy() {
        // When the recovery helper handles the destroy, none of the camera or handler cleanup
        // below runs.
        if (AppRecoveryUtils.restoreActivityState(this, isGuardBlocked)) {
            return
        }

        super.onDestroy()

        // The camera is closed only if onCameraOpened ever supplied a device.
        val device = cameraDevice
        if (device != null) {
            getCameraHelper().closeCamera(
                device,
                captureSession,
                imageReader
            )
        }
        TPCameraManager.release()
        previewSurface?.release()
        previewSurface = null
        // A null token removes every pending runnable and message, so no timeout or delayed finish
        // can run on a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun createBinding(): VideoCallBinding = VideoCallBinding.inflate(layoutInflater)

    override fun createViewModel(): VideoCallViewModel = ViewModelProvider(this).get(VideoCallViewModel::class.java)

    override fun initData2(bundle: Bundle?) {
        // A missing channel extra gives -1, and a missing device id gives an empty string.
        viewModel.channelId = intent.getIntExtra("extra_list_type", -1)
        viewModel.deviceId = intent.getStringExtra("extra_device_uuid") ?: ""
        requestCallPermissions()
    }

    private fun requestCallPermissions() {
        // The callbacks are, in order: granted (start the call), deferred (retry on resume) and
        // denied (close the page without a message).
        PermissionHelper.requestCameraAndAudio(
            this,
            { initCall() },
            { pendingRestart = true },
            { finishWithMessage() }
        )
    }

    override fun observeViewModel() {
        super.observeViewModel()
        //播放视图就绪
        viewModel.videoViewData.observe(this) { onVideoViewReady(it) }
        //播放器状态
        viewModel.playerStatus.observe(this) { onPlayerStatusChanged(it) }
        //通话状态
        viewModel.callStatus.observe(this) { onCallStatusChanged(it) }
        //通话被忙碌拒绝
        viewModel.inviteRejected.observe(this) { onBusyChanged(it) }
        //拉视频状态
        viewModel.pullVideoActive.observe(this) { onRemoteCameraChanged(it) }
    }

    /**
     * 播放视图就绪
     */
    private fun onVideoViewReady(view: TPTextureGLRenderView?) {
        remoteVideoCell?.setVideoView(view)
    }

    /**
     * 播放器状态
     */
    private fun onPlayerStatusChanged(status: IPCAppBaseConstants.PlayerAllStatus?) {
        remoteVideoCell?.updateStatusView(
            false,
            true,
            status
        )
    }

    /**
     * 通话状态
     */
    private fun onCallStatusChanged(status: CloudVideoCallApi.CallState?) {
        when (status) {
            CloudVideoCallApi.CallState.ON_CALL -> {
                // Reaching ON_CALL ends the outgoing no-answer timer, switches the labels and
                // shows the in-call controls.
                viewModel.markCallStartTime()
                if (isOutgoingCall) {
                    isOutgoingCall = false
                    mainHandler.removeCallbacks(outgoingTimeoutRunnable)
                }
                TPViewUtils.setText(binding.callStatusText, getString(StringRes.video_call_on_call))
                showConnectingLayout()

                // Before the call connects, turning video on sets isSwapped to true, which puts
                // the camera in the main container. Toggling here flips it back, so the remote
                // video takes the main area and the camera moves to the small window. Without a
                // session only the flag is reset, and the views are re-parented on the next
                // rearrangeViews call.
                if (hasActiveSession()) {
                    TPViewUtils.setVisibility(View.VISIBLE, binding.localPreviewLayout)
                    toggleSwap()
                } else {
                    isSwapped = false
                }
            }

            CloudVideoCallApi.CallState.NOT_ANSWERED -> {
                TPViewUtils.setText(binding.callStatusText, getString(StringRes.video_call_waiting_answer))
            }

            CloudVideoCallApi.CallState.SUSPENDED -> {
                finishWithMessage(getString(StringRes.video_call_suspended))
            }

            CloudVideoCallApi.CallState.ANSWERED, CloudVideoCallApi.CallState.REFUSED, CloudVideoCallApi.CallState.CANCELLED, CloudVideoCallApi.CallState.FAILED -> {
                // Reached only after the user cancelled an outgoing call. The saved device list is
                // narrowed to entries whose deviceUuid matches viewModel.deviceId (for example,
                // three stored devices give one), then the settings screen opens and this page
                // closes.
                if (isHangUpRequested) {
                    val devices = ServiceLocator.deviceListService.getAllDevices().filter {
                        TextUtils.equals(it.deviceUuid, viewModel.deviceId)
                    }
                    ServiceLocator.deviceListService.saveDeviceList(devices)
                    ServiceLocator.deviceSettingService.startSettingActivity(this)
                    finish()
                } else if (status == CloudVideoCallApi.CallState.FAILED) {
                    // Disables every control so nothing can be pressed during the one-second wait
                    // before the page closes without a toast.
                    TPViewUtils.setEnabled(
                        false,
                        binding.titleBar.getLeftIv(),
                        binding.cameraToggleButton,
                        binding.hangUpButton,
                        binding.answerButton,
                        binding.localPreviewLayout,
                        binding.switchCameraButton
                    )
                    mainHandler.postDelayed({
                        finishWithMessage()
                    }, 1000)
                } else {
                    // The refused text appears only when the call was still outgoing, meaning
                    // ON_CALL was never reached; every other ending shows the ended text.
                    finishWithMessage(
                        getString(
                            if (status == CloudVideoCallApi.CallState.REFUSED && isOutgoingCall) {
                                StringRes.video_call_refused
                            } else {
                                StringRes.video_call_ended
                            }
                        )
                    )
                }
            }

            else -> Unit
        }
    }

    /**
     * 通话被忙碌拒绝
     */
    private fun onBusyChanged(busy: Boolean) {
        if (busy) {
            TPViewUtils.setText(binding.callStatusText, getString(StringRes.video_call_busy))
        }
    }

    /**
     * 拉视频状态
     */
    private fun onRemoteCameraChanged(active: Boolean) {
        TPViewUtils.setVisibility(
            if (active) View.VISIBLE else View.GONE,
            remoteVideoCell
        )
        // While swapped, the remote cell occupies the small window. A GONE view gets no touches,
        // so dragging moves to the preview container while the remote video is hidden.
        if (isSwapped) {
            TPViewUtils.setOnTouchListener(if (!active) this else null, binding.videoCallPreviewContainer)
            TPViewUtils.setOnTouchListener(if (active) this else null, remoteVideoCell)
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setImmersive(true)
        // The title bar's left image hangs up instead of simply closing the page.
        binding.titleBar.updateDividerVisibility(View.GONE).updateLeftText(
            viewModel.deviceInfo?.deviceAlias ?: "",
            ContextCompat.getColor(
                this,
                ColorRes.video_call_title_text
            )
        ).updateBackground(
            ContextCompat.getColor(
                this,
                ColorRes.video_call_bg
            )
        ).updateLeftImage {
            onHangUp()
        }
        TPViewUtils.setOnClickListenerTo(
            this,
            binding.cameraToggleButton,
            binding.hangUpButton,
            binding.answerButton,
            binding.localPreviewLayout,
            binding.switchCameraButton
        )
        // The camera view is created in code and is placed in a container later by rearrangeViews.
        val textureView = CameraTextureView(this)
        textureView.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // The camera is opened only when no session exists, so a surface that becomes
                // available again during a running session does not open it twice.
                if (!hasActiveSession()) {
                    restartPreviewIfReady()
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = false

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
        })
        cameraView = textureView

        // Hidden until pullVideoActive reports true.
        val cellView = VideoCellView(this, true, 0, true, this)
        TPViewUtils.setVisibility(View.GONE, cellView)
        remoteVideoCell = cellView

        // 按当前视频开关状态初始化界面
        updateCallControls(viewModel.videoEnabled)
    }

    private fun restartPreviewIfReady() {
        // The camera cannot be opened without a ready surface; onSurfaceTextureAvailable calls
        // this method again once the surface exists.
        if (cameraView?.isAvailable != true) {
            return
        }
        val manager = getCameraHelper()
        // 如果当前有会话，主动关闭旧的 session 和相机
        if (hasActiveSession()) {
            manager.notifyBeforeSwitch()
        }

        manager.openCamera()
    }

    /**
     * Applies the video toggle to the labels, the visibility and the camera.
     * viewModel.videoEnabled becomes true only later, in onPreviewStarted, so it stays false until
     * frames actually flow. Turning video off sets it to false at once and stops the camera.
     */
    private fun updateCallControls(enabled: Boolean) {
        TPViewUtils.setText(
            binding.cameraToggleText,
            getString(
                if (enabled) {
                    StringRes.video_call_camera_on
                } else {
                    StringRes.video_call_camera_off
                }
            )
        )
        TPViewUtils.setBackground(
            binding.cameraToggleButton,
            ContextCompat.getDrawable(
                this,
                if (enabled) {
                    ResIds.video_call_camera_on_bg
                } else {
                    ResIds.video_call_camera_off_bg
                }
            )
        )
        TPViewUtils.setSelected(enabled, binding.cameraToggleButton)
        TPViewUtils.setEnabled(enabled, binding.switchCameraButton)

        // The floating preview layout is shown only during a connected call with video on; before
        // the call connects, the camera fills the main area instead.
        TPViewUtils.setVisibility(
            if (enabled && isOnCall()) {
                View.VISIBLE
            } else {
                View.GONE
            },
            binding.localPreviewLayout
        )
        // 根据视频开关决定是否显示 CameraTextureView
        TPViewUtils.setVisibility(
            if (enabled) {
                View.VISIBLE
            } else {
                View.GONE
            },
            cameraView
        )

        if (enabled) {
            // 开启视频时：如果还没连接实时视频通话就要显示本地预览
            if (!isOnCall() && !isSwapped) {
                // Before the call connects, enabling video puts the camera in the main container;
                // onCallStatusChanged swaps it back when ON_CALL arrives.
                isSwapped = true
            }

            // 开启视频时，重启预览
            restartPreviewIfReady()
        } else {
            // 关闭视频时：onCall时恢复原始显示位置
            if (isOnCall() && isSwapped) {
                isSwapped = false
            }

            // Only the off state is written here; the on state comes from onPreviewStarted.
            viewModel.updateVideoEnabled(false)
            // 关闭视频时，停止视频
            val manager = getCameraHelper()
            manager.notifyBeforeSwitch()
        }

        // 重新排列视图位置并更新触摸监听器
        rearrangeViews()
    }

    /**
     * Builds a one-image YUV_420_888 reader sized from mediaInfo; the width and height are clamped
     * to at least 1 because ImageReader rejects non-positive sizes. Then it starts a session at
     * mediaInfo.frameRate on the preview surface and the reader surface.
     */
    override fun onCameraOpened(device: CameraDevice) {
        cameraDevice = device
        // 创建ImageReader
        val reader = ImageReader.newInstance(
            viewModel.mediaInfo.width.coerceAtLeast(1),
            viewModel.mediaInfo.height.coerceAtLeast(1),
            ImageFormat.YUV_420_888,
            1
        )
        val manager = getCameraHelper()
        manager.attachImageListener(reader)
        imageReader = reader

        // Matches the texture buffer to the view's current pixel size before a Surface is made
        // from it.
        cameraView?.let { view ->
            view.surfaceTexture?.setDefaultBufferSize(view.width, view.height)
        }

        // Any Surface left from an earlier open is released here so it does not leak when the
        // camera is reopened.
        previewSurface?.release()
        previewSurface = null
        val surfaces = mutableListOf<Surface>().apply {
            cameraView?.surfaceTexture?.let { texture ->
                Surface(texture).also {
                    previewSurface = it
                    add(it)
                }
            }
            imageReader?.surface?.let { add(it) }
        }

        // The preview surface is added only if the texture exists; the reader surface is added
        // whenever the reader has one.
        if (surfaces.isNotEmpty()) {
            manager.createCaptureSession(device, surfaces, viewModel.mediaInfo.frameRate)
        }
    }

    /**
     * From here on hasActiveSession() is true, which allows swapping and camera switching.
     */
    override fun onSessionConfigured(session: CameraCaptureSession) {
        captureSession = session
    }

    override fun onSessionConfigureFailed(session: CameraCaptureSession) {
    }

    /**
     * Confirms in the view model that video is on, since updateCallControls only records the off
     * state.
     */
    override fun onPreviewStarted() {
        viewModel.updateVideoEnabled(true)
    }

    /**
     * Each camera image is converted to a YUV buffer and passed with its size and timestamp to the
     * recorder; nothing happens if the recorder instance is null.
     */
    override fun onImageCaptured(timestampMs: Long, image: Image) {
        TPVideoRecorder.getInstance()?.pushVideoFrameData(
            timestampMs,
            getCameraHelper().convertImageToYuv(image),
            image.width,
            image.height
        )
    }

    /**
     * Locks the video buttons for 500 ms, then sizes the preview transform to whichever container
     * holds the camera now; it stops if no optimal size or no screen rotation is available.
     */
    override fun onCameraReady() {
        scheduleCallUiSetup()

        // 初始化 CameraTextureView 的预览矩阵
        val view = cameraView ?: return
        val host = if (isSwapped) binding.videoCallMainlyContainer else binding.videoCallPreviewContainer
        val viewSize = Size(host.width, host.height)
        val optimal = getCameraHelper().chooseOptimalSize(viewSize) ?: return
        val rotation = TPScreenUtils.getScreenRotation(this) ?: return
        view.configureTransform(
            optimal.width,
            optimal.height,
            rotation
        )
    }

    /**
     * Runs 500 ms after onCameraReady. It restores clicks on the camera toggle, the switch button
     * and the preview container, and it re-enables only the toggle.
     */
    private fun enableCallButtons() {
        TPViewUtils.setOnClickListenerTo(
            this,
            binding.cameraToggleButton,
            binding.switchCameraButton,
            binding.videoCallPreviewContainer
        )
        TPViewUtils.setEnabled(true, binding.cameraToggleButton)
    }

    /**
     * Closes the current device, session and reader before the camera manager switches or restarts
     * the camera.
     */
    override fun onSwitchPrepare() {
        val device = cameraDevice
        if (device != null) {
            getCameraHelper().closeCamera(
                device,
                captureSession,
                imageReader
            )
        }
    }

    /**
     * Disconnect and error are handled the same way: close everything, then show video as off.
     */
    override fun onCameraDisconnected(device: CameraDevice) {
        getCameraHelper().closeCamera(
            device,
            captureSession,
            imageReader
        )
        updateCallControls(false)
    }

    override fun onCameraError(device: CameraDevice) {
        getCameraHelper().closeCamera(
            device,
            captureSession,
            imageReader
        )
        updateCallControls(false)
    }

    /**
     * Clearing captureSession makes hasActiveSession() false, which blocks swaps and camera
     * switches until a new session is configured.
     */
    override fun onCameraClosed() {
        captureSession = null
        cameraDevice = null
        imageReader = null
    }

    /**
     * Turns video off and removes the toggle's click handling; scheduleCallUiSetup and
     * enableCallButtons are the only code in this class that can bring it back.
     */
    override fun onNoCameraAvailable() {
        // 关闭视频，并禁用相关按钮
        updateCallControls(false)

        TPViewUtils.setOnClickListenerTo(
            null,
            binding.cameraToggleButton,
            binding.switchCameraButton,
            binding.videoCallPreviewContainer
        )
        TPViewUtils.setEnabled(false, binding.cameraToggleButton)
    }

    /**
     * Every click is reported to TrackProxy before it is handled.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.cameraToggleButton -> {
                // 开启/关闭视频
                updateCallControls(!viewModel.videoEnabled)
            }

            binding.hangUpButton -> {
                // 挂断电话
                onHangUp()
            }

            binding.answerButton -> {
                // 来电时接听，去电时取消
                if (isIncomingCall) {
                    viewModel.answerCall(true)
                    isIncomingCall = false
                    mainHandler.removeCallbacks(incomingTimeoutRunnable)
                } else {
                    // On an outgoing call this button shows the cancel label, and the flag makes
                    // the ending call state open the device settings screen.
                    isHangUpRequested = true
                    onHangUp()
                }
                // 防多次点击
                TPViewUtils.setEnabled(false, binding.answerButton)
            }

            binding.localPreviewLayout -> {
                toggleSwap()
            }

            binding.switchCameraButton -> {
                // Switching cameras is ignored until a capture session exists.
                if (hasActiveSession()) {
                    getCameraHelper().switchCamera()
                }
            }

            else -> Unit
        }
    }

    /**
     * Fetches the camera manager through TPCameraManager.getInstance on each call; onDestroy calls
     * TPCameraManager.release.
     */
    private fun getCameraHelper(): TPCameraManager {
        return TPCameraManager.getInstance(this)
    }

    private fun initCall() {
        // 初始化播放器
        viewModel.initPlayer(this)
        // 初始化相机
        with(getCameraHelper()) {
            getCameraHelper().setListener(this@VideoCallActivity)
        }
        // A missing extra is treated as an incoming call.
        val isOutGoing = intent.getBooleanExtra("extra_video_call_is_out_going", false)
        // 根据呼叫方向更新按钮和文案
        updateCallHint(isOutGoing)

        // Both directions allow 60 seconds; for incoming calls the time already passed since the
        // call's timestamp is subtracted.
        var remainTime: Long = 60 * 1000L

        if (isOutGoing) {
            viewModel.reportVideoCall()
            isOutgoingCall = true
            mainHandler.postDelayed(outgoingTimeoutRunnable, 60 * 1000L)
        } else {
            // The timestamp extra doubles as the call id, and a value of 0 or less skips the
            // elapsed-time check.
            val rawTimestamp = intent.getLongExtra("extra_video_call_timestamp", 0L)
            if (rawTimestamp > 0L) {
                viewModel.callId = rawTimestamp.toString()
                viewModel.checkCallCancelled()

                // Worked example: a call stamped 45,000 ms ago leaves 15,000 ms, while one stamped
                // 70,000 ms ago gives -10,000 and closes the page at once. A result of exactly 0
                // still posts the timeout.
                val elapsed = System.currentTimeMillis() - rawTimestamp
                remainTime = 60 * 1000L - elapsed

                if (remainTime < 0L) {
                    finishWithMessage(getString(StringRes.video_call_ended))
                    return
                }
            }
            isIncomingCall = true
            mainHandler.postDelayed(incomingTimeoutRunnable, remainTime)
        }
    }

    /**
     * Outgoing calls reuse the answer button as a cancel button; incoming calls also change the
     * status text and relabel hang-up as decline.
     */
    private fun updateCallHint(isOutGoing: Boolean) {
        val drawable = ContextCompat.getDrawable(
            this,
            if (isOutGoing) ResIds.video_call_cancel_bg else ResIds.video_call_answer_bg
        )

        val hintTextRes = if (isOutGoing) {
            StringRes.video_call_cancel
        } else {
            StringRes.video_call_answer
        }

        with(binding) {
            TPViewUtils.setBackground(answerButton, drawable)
            TPViewUtils.setText(answerText, getString(hintTextRes))

            if (!isOutGoing) {
                TPViewUtils.setText(callStatusText, getString(StringRes.video_call_incoming))
                TPViewUtils.setText(hangUpText, getString(StringRes.video_call_decline))
            }
        }
    }

    /**
     * 判断当前是否处于通话状态
     */
    private fun isOnCall(): Boolean {
        // Reads the current LiveData value, so it is false before the first call status arrives.
        return viewModel.callStatus.value == CloudVideoCallApi.CallState.ON_CALL
    }

    /**
     * The VideoCellView callbacks below are empty or return fixed defaults; only the cell's click,
     * foreground and display-ratio callbacks change how this screen behaves.
     */
    override fun onClickAddVideo(view: VideoCellView?) {
    }

    override fun onClickPlay(view: VideoCellView?) {
    }

    override fun onAuth(view: VideoCellView?, channelId: Int) {
    }

    override fun onLongClick(view: VideoCellView?) {
    }

    override fun onShowNoSdcardLayout(view: VideoCellView?) {
    }

    override fun buySdcard() {
    }

    override fun goSdcardStatus() {
    }

    override fun gotoFlowCardRecharge(from: String?) {
    }

    override fun onDeviceOffline(view: VideoCellView?, channelCount: Int) {
    }

    override fun onShowBlueTooth(view: VideoCellView?) {
    }

    override fun onShowWakeUpHelp() {
    }

    override fun onWakeUpClick(view: VideoCellView?) {
    }

    override fun onWakeUpFail() {
    }

    override fun onFocusChange(view: VideoCellView?, hasFocus: Boolean) {
    }

    override fun onDrag(v: VideoCellView?, event: DragEvent?): Boolean {
        return false
    }

    override fun onDown(view: VideoCellView?) {
    }

    override fun onSingleTouch(view: VideoCellView?, channelCount: Int, action: Int, index: Int) {
    }

    override fun onDoubleTouch(
        view: VideoCellView?,
        channelCount: Int,
        action1: Int,
        index1: Int,
        action2: Int,
        index2: Int
    ) {
    }

    override fun gotoLensMaskSchedule() {
    }

    override fun gotoOfflineHelp() {
    }

    override fun gotoDoorbellHostOfflineHelp() {
    }

    override fun gotoEnableCloudStorage() {
    }

    override fun shouldShowRecordTime(view: VideoCellView?): Boolean {
        return false
    }

    override fun getCustomProgressText(channelCount: Int): String? {
        return null
    }

    override fun updateLensMaskInfo(view: VideoCellView?) {
    }

    override fun getInfoPosition(): Int {
        return 0
    }

    override fun onShowOsd(view: VideoCellView?) {
    }

    override fun onPlayByCellular(view: VideoCellView?) {
    }

    override fun gotoSetPassword() {
    }

    /**
     * A tap on the remote cell swaps the two views, the same as tapping the local preview.
     */
    override fun onClick(videoCellView: VideoCellView?, motionEvent: MotionEvent) {
        toggleSwap()
    }

    override fun onLocatorTouchDown(
        videoCellView: VideoCellView?,
        dragableLocator: DragableLocator?,
        screenX: Float,
        screenY: Float
    ) {
    }

    override fun onLocatorTouchUp(
        videoCellView: VideoCellView?,
        dragableLocator: DragableLocator?,
        screenX: Float,
        screenY: Float
    ) {
    }

    override fun onShowLocator(
        videoCellView: VideoCellView?,
        ltScreenX: Float,
        ltScreenY: Float,
        rbScreenX: Float,
        rbScreenY: Float
    ) {
    }

    override fun onDoubleClick(videoCellView: VideoCellView?, x: Int, y: Int) {
    }

    override fun onLongClickUp(videoCellView: VideoCellView?) {
        TODO("Not yet implemented")
    }

    override fun onGetScaleMode(videoCellView: VideoCellView?): Int {
        return 0
    }

    /**
     * Always reports foreground to the cell.
     */
    override fun onGetIsForeground(videoCellView: VideoCellView?): Boolean {
        return true
    }

    override fun onGetVideoDisplayRatio(videoCellView: VideoCellView?): Float {
        return 0.5625f  // 9:16 竖屏比例
    }

    override fun onGetVideoVerticalOffset(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onGetNoStreamResource(videoCellView: VideoCellView?): Int {
        return 0
    }

    override fun onGetIfAlwaysSendActionDown(videoCellView: VideoCellView?): Boolean {
        return false
    }

    override fun onGetCoverRatio(videoCellView: VideoCellView?): String? {
        return null
    }

    override fun onGetCoverMarginTop(view: VideoCellView?): Int {
        return 0
    }

    override fun onAttachCoverBitmap(videoCellView: VideoCellView?): Bitmap? {
        return null
    }

    override fun getNavigationBarColor(): Int = ColorRes.video_call_bg

    override fun onGetIfShowAddWhenNotOccupy(): Boolean {
        return false
    }

    override fun shouldShowMute(): Boolean {
        return false
    }

    override fun onRetryClicked(view: VideoCellView?) {
    }

    override fun gotoBuyFlow() {
    }

    /**
     * Type 7 pushes go to the view model. Type 5 pushes whose subtypes include 3 close the page
     * only while the call is not connected, and only for reason codes 1 and -92501, each with its
     * own text; other codes are ignored.
     */
    override fun handlePushMessage(pushInfoBean: PushMsgBean): Boolean {
        when {
            pushInfoBean.mPushType == 7 -> {
                viewModel.handlePushMessage(pushInfoBean)
            }

            pushInfoBean.mPushType == 5 &&
                    pushInfoBean.messageSubType.contains(3) && !isOnCall() -> {
                when (pushInfoBean.mVideoCallInfo.reasonCode) {
                    1 -> finishWithMessage(getString(StringRes.video_call_ended))
                    -92501 -> finishWithMessage(getString(StringRes.video_call_closed_remotely))
                }
            }
        }

        // During an upgrade the base class decides the result; otherwise this returns true only
        // while the activity is both started and attached.
        return if (BaseApplication.getInstance().isUpgrading()) {
            super.handlePushMessage(pushInfoBean)
        } else {
            isStarted && isAttached
        }
    }

    /**
     * Leaving the call goes through onHangUp, reached from the title bar image or the hang-up
     * button.
     */
    override fun onBackPressed() {
        // 禁用返回键
        return
    }

    /**
     * 更新摄像头预览视图的位置（触摸移动）
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Returning true consumes every event, so the host view's own click handling never fires;
        // taps are therefore recognised here at ACTION_UP.
        touchRawX = event.rawX
        touchRawY = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = touchRawX
                touchDownY = touchRawY
            }

            MotionEvent.ACTION_MOVE -> {
                moveCameraPreview()
            }

            // The final position is applied before checking whether the gesture was a tap.
            MotionEvent.ACTION_UP -> {
                moveCameraPreview()
                // 如果移动距离很小，视为点击，执行toggleSwap
                val deltaX = abs(touchRawX - touchDownX)
                val deltaY = abs(touchRawY - touchDownY)
                // Movement within 5 px on both axes counts as a tap: for example, going from (100,
                // 200) to (104, 197) swaps the views, while moving 6 px along either axis only
                // drags.
                if (deltaX <= 5f && deltaY <= 5f) {
                    toggleSwap()
                }
            }
        }

        // Updated after every event, including ACTION_DOWN, so the first move is measured from the
        // down point.
        lastTouchX = touchRawX
        lastTouchY = touchRawY
        return true
    }

    /**
     * 移动相机预览视图
     */
    private fun moveCameraPreview() {
        // The method stops if the preview layout is not inside a ConstraintLayout.
        binding.localPreviewLayout.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val newX = (binding.localPreviewLayout.x + touchRawX - lastTouchX).roundToInt()
        // Keeps the preview inside the main container horizontally: with a container 1080 px wide
        // and a preview 300 px wide, maxLeft is 780, so a newX of 900 becomes 780 and -20 becomes
        // 0.
        val maxLeft = binding.videoCallMainlyContainer.width - binding.localPreviewLayout.width
        binding.localPreviewLayout.x = when {
            newX in 0..maxLeft -> newX.toFloat()
            newX < 0 -> 0f
            else -> maxLeft.toFloat()
        }

        val newY = (binding.localPreviewLayout.y + touchRawY - lastTouchY).roundToInt()
        // The top bound sits just under the title bar: a bar at y 60 with height 150 keeps the
        // preview at y 210 or lower.
        val minTop = binding.titleBar.height + binding.titleBar.y.toInt()
        val maxTop = binding.videoCallMainlyContainer.height - binding.localPreviewLayout.height
        binding.localPreviewLayout.y = when {
            newY in minTop..maxTop -> newY.toFloat()
            newY < minTop -> minTop.toFloat()
            else -> maxTop.toFloat()
        }
    }

    /**
     * 切换远程视频和本地摄像头预览的位置
     */
    private fun toggleSwap() {
        // Nothing is swapped until a capture session exists.
        if (!hasActiveSession()) {
            return
        }
        getCameraHelper().notifyBeforeSwitch()
        isSwapped = !isSwapped
        rearrangeViews()
    }

    /**
     * 重新排列视图，根据 isSwapped 状态调整摄像头预览和远程视频的父容器
     */
    private fun rearrangeViews() {
        // The camera goes to targetContainer and the remote cell goes to previousContainer.
        val targetContainer = if (isSwapped) binding.videoCallMainlyContainer else binding.videoCallPreviewContainer
        val previousContainer = if (isSwapped) binding.videoCallPreviewContainer else binding.videoCallMainlyContainer

        // 更新 cameraView
        if (cameraView?.parent == previousContainer) {
            // A view has to leave its old parent before addView, or addView throws. The parent
            // checks also make a repeated call with the same isSwapped leave everything in place.
            previousContainer.removeView(cameraView)
        }
        if (cameraView?.parent == null) {
            addViewToGroup(targetContainer, cameraView)
            cameraView?.requestLayout()
        }

        // 更新 remoteVideoCell
        if (remoteVideoCell?.parent == targetContainer) {
            targetContainer.removeView(remoteVideoCell)
        }
        if (remoteVideoCell?.parent == null) {
            addViewToGroup(previousContainer, remoteVideoCell)
        }

        // 先清除 cameraView、remoteVideoCell 和预览容器的触摸监听
        TPViewUtils.setOnTouchListener(null, cameraView, remoteVideoCell, binding.videoCallPreviewContainer)

        // 为当前处于小窗的视图设置触摸监听
        val clickableHost: View? = when {
            // The drag listener goes to whatever fills the small preview container: the camera
            // when not swapped, otherwise the remote cell if visible, else the container itself.
            !isSwapped -> cameraView
            remoteVideoCell?.visibility == View.VISIBLE -> remoteVideoCell
            else -> binding.videoCallPreviewContainer
        }
        TPViewUtils.setOnTouchListener(this, clickableHost)
    }

    /**
     * 将视图添加到指定的 ViewGroup
     */
    private fun addViewToGroup(target: ViewGroup, view: View?) {
        view ?: return
        // Inserted at index 0 and sized MATCH_PARENT, so the view fills the container beneath any
        // other children it has.
        target.addView(
            view,
            0,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * 结束通话并支持传递提示文案
     */
    private fun finishWithMessage(message: String? = null) {
        // finish() is called first; the toast is shown through the delayed helper, and no message
        // means the page closes silently.
        finish()
        message?.let { showToastWithDelay(it) }
    }

    /**
     * 暂时禁用视频相关按钮，延迟后恢复
     */
    private fun scheduleCallUiSetup() {
        TPViewUtils.setOnClickListenerTo(
            null,
            binding.cameraToggleButton,
            binding.switchCameraButton,
            binding.videoCallPreviewContainer
        )
        TPViewUtils.setEnabled(false, binding.cameraToggleButton)
        // Removing the pending restore first means repeated camera-ready events restart the 500 ms
        // window instead of stacking restores.
        mainHandler.removeCallbacks(restoreUiRunnable)
        mainHandler.postDelayed(restoreUiRunnable, 500)
    }

    /**
     * 显示通话过程的布局
     */
    private fun showConnectingLayout() {
        TPViewUtils.setText(binding.hangUpText, getString(StringRes.video_call_hang_up))
        TPViewUtils.setVisibility(View.GONE, binding.answerLayout)
        TPViewUtils.setVisibility(View.VISIBLE, binding.callingControlsLayout)
        // Re-anchors the action row's right edge to the anchor view; setting layoutParams again
        // makes the change take effect.
        val layoutParams = binding.actionsLayout.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.rightToRight = ViewIds.video_call_anchor
        if (layoutParams != null) {
            binding.actionsLayout.layoutParams = layoutParams
        }
    }

    /**
     * 当前是否存在正在使用的实时视频会话
     */
    private fun hasActiveSession(): Boolean = captureSession != null

    /**
     * 来电超时：仍没有通话状态时结束当前页面
     */
    private fun onIncomingTimeout() {
        // Does nothing once the call has been answered, and ends the page only if no call status
        // has been received at all.
        if (!isIncomingCall) {
            return
        }
        if (viewModel.callStatus.value == null) {
            finishWithMessage(getString(StringRes.video_call_ended))
        }
    }

    /**
     * 呼出超时：仍未接听时更新状态文案并做标记，等待用户主动挂断
     */
    private fun onOutgoingTimeout() {
        // Acts only if the call is still outgoing and still NOT_ANSWERED; the page stays open
        // until the user hangs up.
        if (!isOutgoingCall || viewModel.callStatus.value != CloudVideoCallApi.CallState.NOT_ANSWERED) {
            return
        }
        TPViewUtils.setText(binding.callStatusText, getString(StringRes.video_call_no_answer))
        isNotAnsweredShown = true
    }

    /**
     * 处理用户主动挂断
     */
    fun onHangUp() {
        // Cancels whichever timeout is running. After the no-answer text has been shown, the page
        // closes without telling the view model; otherwise hangUpCall is called and the page waits
        // for an ending call state to close.
        if (isIncomingCall) {
            mainHandler.removeCallbacks(incomingTimeoutRunnable)
        } else if (isOutgoingCall) {
            mainHandler.removeCallbacks(outgoingTimeoutRunnable)
            // 60 秒未接后，用户点击挂断直接关闭当前页面
            if (isNotAnsweredShown) {
                finishWithMessage(getString(StringRes.video_call_ended))
                return
            }
        }
        viewModel.hangUpCall()
    }
}
