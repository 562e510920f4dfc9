/*
 * Shows a device's live preview in a small floating card with close, full-screen and pause
 * buttons. The controls appear on a single tap and hide again after three seconds. A double tap
 * changes the card width instead. Full screen hands the device, channel and video settings to
 * PreviewActivity. For devices with intercom enabled, a wake-up click starts a WakeUpTimer on the
 * main thread. It polls the wake-up state off the main thread, asks for a wake-up once, and
 * restarts the preview or reports the outcome through onPlayerStatusUpdate.
 */
package app.norlalio

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.HomeTab
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as StringRes
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity
import com.jaltatia.util.TPViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PreviewNorlaLioWindow : BaseNorlaLioWindow() {

    private var cardContainer: CardView? = null
    private var closeButton: ImageView? = null
    private var fullScreenButton: ImageView? = null
    private var toggleButton: ImageView? = null
    private var controlLayout: ConstraintLayout? = null

    /**
     * Changed only by setControlsVisible, so the two delayed tasks below can check it and flip it.
     */
    private var controlsVisible = false
    /**
     * Created in initData only for intercom-enabled devices, so every use is null-safe.
     */
    private var wakeUpTimer: WakeUpTimer? = null
    /**
     * Counts preview restarts for one failure pattern in onPlayerStatusUpdate. It allows at most
     * three restarts in a row.
     */
    private var wakeUpRetryCount = 0

    /**
     * Width index for cycleWidth: 0 = smallWidth, 1 = fixed 250 dp, 2 = largeWidth. Both widths
     * are placeholders until initData replaces them.
     */
    private var widthMode = 1
    private var smallWidth = 250
    private var largeWidth = 250

    private val hideControlsTask = Runnable {
        if (controlsVisible) {
            setControlsVisible(false)
        }
    }

    private val toggleControlsTask = Runnable {
        setControlsVisible(!controlsVisible)
    }

    override fun initLayoutId(): Int = LayoutIds.layout_preview_float_player_window

    override fun initView() {
        super.initView()
        cardContainer = contentView?.findViewById(ViewIds.float_player_card_view)
        closeButton = contentView?.findViewById(ViewIds.float_player_close_iv)
        fullScreenButton = contentView?.findViewById(ViewIds.float_player_fullscreen_iv)
        toggleButton = contentView?.findViewById(ViewIds.float_player_toggle_iv)
        controlLayout = contentView?.findViewById(ViewIds.float_player_control_layout)

        // Puts the video cell at index 0 so it sits under the overlay views already inside the
        // card.
        cardContainer?.addView(
            cellView,
            0,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        // The cell itself is a click target, so a tap anywhere on the video reaches onClick's else
        // branch.
        TPViewUtils.setOnClickListenerTo(this, cellView, closeButton, toggleButton, fullScreenButton)
    }

    override fun initData() {
        super.initData()
        widthMode = 1
        // Uses the shorter screen side so the sizes fit in either orientation. For example, 1080
        // px at density 3 is 360 dp, which gives a small width of 180 dp and a large width of 336
        // dp.
        val shortEdge = screenSize.x.coerceAtMost(screenSize.y).toFloat()
        val shortEdgeDp = TPScreenUtils.px2dp(context, shortEdge)
        smallWidth = shortEdgeDp / 2
        largeWidth = shortEdgeDp - 24
        if (deviceInfo?.isIntercomEnabled == true) {
            wakeUpTimer = WakeUpTimer()
        }
    }

    override fun onWakeUpClick(view: VideoCellView?) {
        val config = deviceInfo ?: return
        // The countdown length grows with encoderType. For example, encoderType 3 gives 8000 ms,
        // which is 16 ticks of 500 ms once counting begins.
        val delayMs = (config.encoderType + 5) * 1000
        wakeUpTimer?.start(delayMs.toLong())
    }

    // Cycles the card width: small (0), default (1), large (2).
    private fun cycleWidth() {
        DataRecordUtils.trackCustomEvent(context.getString(StringRes.float_player_resize))
        val container = cardContainer ?: return
        // Starting from the default mode 1, the taps go to large (2), then small (0), then back to
        // 250 dp (1).
        widthMode = if (widthMode < 2) widthMode + 1 else 0
        val layoutParams = container.layoutParams
        val targetDp = when (widthMode) {
            0 -> smallWidth
            2 -> largeWidth
            else -> 250
        }
        layoutParams.width = TPScreenUtils.dp2px(targetDp)
        container.layoutParams = layoutParams
    }

    private fun setControlsVisible(visible: Boolean) {
        TPViewUtils.setVisibility(if (visible) 0 else 8, controlLayout)
        // The pause toggle shows only while the preview has started and is playing, even when the
        // rest of the controls are visible.
        val toggleVisibility = if (visible && started && isPlayingStatus()) 0 else 8
        TPViewUtils.setVisibility(toggleVisibility, toggleButton)
        controlsVisible = visible
        // The auto-hide is scheduled only while started, so a paused window keeps its controls on
        // screen.
        if (!started) return
        val root = contentView ?: return
        if (visible) {
            root.postDelayed(hideControlsTask, 3000L)
        } else {
            root.removeCallbacks(hideControlsTask)
        }
    }

    override fun close() {
        super.onClose()
        // Detaches the cell first, then stops the timer and clears pending callbacks, then stops
        // and releases the player so nothing posts into a dismantled window.
        val container = cardContainer
        container?.removeAllViews()
        wakeUpTimer?.takeIf { it.isRunning() }?.stop()
        setControlsVisible(false)
        onReady()
        val player = player
        if (player?.isInStopStatus() == false) {
            player.playStop()
        }
        player?.release()
        this.player = null
        BaseApplication.getInstance().onFloatWindowClosed()
    }

    override fun fullScreen() {
        super.fullScreen()
        val intent = Intent(context, PreviewActivity::class.java)
        intent.putExtra("extra_device_id", arrayOf(deviceInfo?.mac))
        intent.putExtra("extra_channel_id", intArrayOf(channelId))
        intent.putExtra("extra_list_type", streamType)
        intent.putExtra("extra_group_id", arrayOf(channelType))
        // extraBundle values are untyped, so the code checks both values before it uses them and
        // passes null when a value has the wrong type.
        val videoConfig = extraBundle?.get("extra_video_config")
        val enterType = extraBundle?.get("extra_play_entrance_type") as? HomeTab
        val isMultiPreview = enterType == HomeTab.MultiPreview
        // A multi-preview entry opens in single-window mode with the database-update flag set, and
        // the activity then sees the entry as Home.
        if (isMultiPreview && videoConfig is VideoConfigureBean) {
            videoConfig.isDefaultSingleWindow = true
            videoConfig.isUpdateDatabase = true
        }
        intent.putExtra("extra_video_config", videoConfig as? VideoConfigureBean)
        intent.putExtra("extra_is_landscape", false)
        intent.putExtra("extra_play_entrance_type", (if (isMultiPreview) HomeTab.Home else enterType) as? HomeTab)
        intent.addFlags(335544320)
        context.startActivity(intent)
    }

    override fun onShow() {
        super.onShow()
        // Showing the window also shows the controls, which arms the three-second auto-hide if
        // playback has started.
        setControlsVisible(true)
    }

    override fun onDoubleTap() {
        if (!started) return
        // Cancels the toggle that the first tap of the double tap queued in onClick, so only the
        // resize happens.
        contentView?.removeCallbacks(toggleControlsTask)
        cycleWidth()
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v?.id) {
            ViewIds.float_player_close_iv -> {
                DataRecordUtils.trackCustomEvent(context.getString(StringRes.float_player_close))
                close()
            }
            ViewIds.float_player_fullscreen_iv -> {
                DataRecordUtils.trackCustomEvent(context.getString(StringRes.float_player_fullscreen))
                fullScreen()
            }
            ViewIds.float_player_toggle_iv -> pausePlay()
            // Delayed so that a double tap can cancel the toggle.
            else -> contentView?.postDelayed(toggleControlsTask, 200L)
        }
    }

    override fun prepareConfig() {
        config = getDefaultWindow()
    }

    override fun pausePlay() {
        super.pausePlay()
        // Cleared here so setControlsVisible stops scheduling the auto-hide until resumePlay sets
        // it again.
        started = false
        contentView?.removeCallbacks(hideControlsTask)
        TPViewUtils.setVisibility(8, toggleButton)
    }

    override fun resumePlay() {
        super.resumePlay()
        started = true
        // Resuming hides the controls, so the next tap shows them with a fresh auto-hide.
        setControlsVisible(false)
    }

    override fun onReady() {
        super.onReady()
        // Only removes the window's own pending tasks. It runs at close, so no hide or toggle
        // fires after teardown.
        val root = contentView ?: return
        root.removeCallbacks(hideControlsTask)
        root.removeCallbacks(toggleControlsTask)
    }

    override fun onPlayerStatusUpdate(status: IPCAppBaseConstants.PlayerAllStatus) {
        val prevStatus = status.channelStatus
        // With the counter at 0, 1 or 2 this matches, so three restarts in a row are tried. The
        // fourth such status goes to the superclass.
        val isWakeUpNeeded = prevStatus == 5 &&
            status.channelFinishCode == -600308 &&
            status.p2pType == 2 &&
            wakeUpRetryCount in 0 until 3
        if (isWakeUpNeeded) {
            wakeUpRetryCount++
            startPreview()
            return
        }
        // Status 2 clears the counter so that later failures get a fresh set of retries.
        if (wakeUpRetryCount != 0 && prevStatus == 2) {
            wakeUpRetryCount = 0
        }
        super.onPlayerStatusUpdate(status)
    }

    // Counts down the wake-up time of a low-power device, polling its wake-up state every 500 ms.
    private inner class WakeUpTimer {

        private val handler = Handler(Looper.getMainLooper())

        /**
         * On each tick it checks whether time has run out and reports the remaining seconds. It
         * then polls on Dispatchers.IO and schedules the next tick. The poll finishes after the
         * repost, so a reply that calls stop removes the tick that was already queued.
         */
        private fun runTick() {
            val remaining = remainingMillis
            // Runs out only after counting started, because the countdown moves only while
            // cancelled is set.
            if (remaining <= 0) {
                stop()
                status.wakeUpStatus = 0
                onPlayerStatusUpdate(status)
                return
            }
            if (cancelled) {
                status.wakeUpStatus = 1
                status.wakeUpRemainTime = (remaining / 1000).toInt()
                onPlayerStatusUpdate(status)
            }
            // Each tick launches a new coroutine, so polls from several ticks can overlap.
            // claimWakeUp keeps the wake-up request to one.
            CoroutineScope(Dispatchers.IO).launch {
                val storage = TPDeviceInfoStorageContext.getLowPowerWakeUpStatus(deviceId, channelId, streamType)
                when {
                    storage.errorCode != 0 -> {
                        if (!cancelled) {
                            withContext(Dispatchers.Main) {
                                stop()
                                startPreview()
                            }
                        }
                    }
                    // Status 2 ends the timer and restarts the preview. Status 1 only sets the
                    // flag, which starts the countdown.
                    storage.lowPower.wakeupStatus.getStatusInt() == 2 -> {
                        withContext(Dispatchers.Main) {
                            stop()
                            startPreview()
                        }
                    }
                    storage.lowPower.wakeupStatus.getStatusInt() == 1 -> {
                        cancelled = true
                    }
                    claimWakeUp() -> {
                        val result = TPDeviceInfoStorageContext.wakeupLowPower(deviceId, channelId, streamType)
                        // Results 0 and -69603 keep polling. Any other result stops the timer and
                        // reports wakeUpStatus 0.
                        if (result != 0 && result != -69603) {
                            withContext(Dispatchers.Main) {
                                stop()
                                status.wakeUpStatus = 0
                                onPlayerStatusUpdate(status)
                            }
                        }
                    }
                }
            }
            // Reads the flag before the coroutine above may set it, so the countdown can begin one
            // tick later.
            if (cancelled) {
                remainingMillis -= 500
            }
            tickTask?.let { handler.postDelayed(it, 500) }
        }

        /**
         * A separate status object. channelStatus 0 keeps it out of the outer retry branch, so it
         * passes through to the superclass.
         */
        private val status: IPCAppBaseConstants.PlayerAllStatus = IPCAppBaseConstants.PlayerAllStatus().apply {
            channelStatus = 0
        }

        private var tickTask: Runnable? = null
        private var remainingMillis = 0L
        @Volatile
        private var cancelled = false

        fun isRunning(): Boolean = tickTask != null

        /**
         * A second start while running is ignored and does not reset remainingMillis. The first
         * tick is posted right away, not after 500 ms.
         */
        fun start(interval: Long) {
            if (isRunning()) return
            remainingMillis = interval
            val task = Runnable { runTick() }
            cancelled = false
            handler.post(task)
            tickTask = task
        }

        /**
         * Clearing tickTask also stops runTick from posting the next tick and makes isRunning
         * false.
         */
        fun stop() {
            tickTask?.let { handler.removeCallbacks(it) }
            tickTask = null
        }

        /**
         * Compare-and-set under a lock: only the first caller after start gets true and sends the
         * wake-up request.
         */
        private fun claimWakeUp(): Boolean = synchronized(this) {
            if (cancelled) {
                false
            } else {
                cancelled = true
                true
            }
        }
    }
}
