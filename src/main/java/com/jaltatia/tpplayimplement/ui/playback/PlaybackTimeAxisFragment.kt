/*
 * A fragment wraps a time axis with a clock label, prev/next buttons, zoom buttons and a progress
 * view for playback. Callers push the time, event ranges and button state in. The axis reports
 * back through the TimeAxisListener methods implemented here, which refresh the label or the zoom
 * buttons and then pass the call on to the optional outer listener. The zoom level is held in
 * zoomRatio, read back from the axis after each zoom step or time selection. Views exist only
 * after onViewCreated, so every method goes through the nullable binding and does nothing before
 * then.
 */
package com.jaltatia.tpplayimplement.ui.playback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpplayimplement.ui.common.TimeAxisLayout
import com.jaltatia.util.TPViewUtils
import app.ui.binding2.FragmentPlaybackTimeAxisBinding
import app.utils.CommonHelper
import com.melsaro.ipc.R.array as ArrayRes
import com.melsaro.ipc.R.drawable as ResIds
import java.util.Locale

/**
 * listener receives each axis callback after this fragment has handled it, and controlListener
 * receives the label and prev/next clicks; both may be null, in which case those events stop here.
 */
open class PlaybackTimeAxisFragment(
    val listener: TimeAxisLayout.TimeAxisListener? = null,
    val controlListener: PlaybackControlListener? = null,
    val autoUpdate: Boolean = true,
    private var zoomRatio: Float = 0f// 默认为0，使用时小于等于0则取4
): CommonBaseFragment<FragmentPlaybackTimeAxisBinding>(), TimeAxisLayout.TimeAxisListener {

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentPlaybackTimeAxisBinding {
        return FragmentPlaybackTimeAxisBinding.inflate(inflater, container, false)
    }

    /**
     * Moves the axis and the label together, so the label matches the axis even if the caller
     * never sees an onTimeChanged callback.
     */
    fun setCurrentTime(time: Int) {
        binding?.timeAxis?.setCurrentTime(time)
        updateTimeText(time)
    }

    fun getCurrentTime(): Int {
        // Returns 0 before the view exists, which is the same value as midnight, so callers cannot
        // tell the two apart.
        return binding?.timeAxis?.getCurrentTime() ?: 0
    }

    fun getZoomRatio(): Float {
        // Reads the live ratio from the axis, unlike getZoomRatioOrDefault, which reads the stored
        // field; the two can differ until onTimeSelected or applyZoomLevel copies the axis value
        // back.
        return binding?.timeAxis?.getZoomRation() ?: 0f
    }

    fun getTimeInterval(): Int {
        return binding?.timeAxis?.getTimeInterval() ?: 0
    }

    fun getZoomRatioOrDefault(): Float {
        // For example, a stored 0 or -1 gives 4f, while a stored 2.5 is returned unchanged.
        return if (zoomRatio <= 0) 4f else zoomRatio
    }

    /**
     * Registering this fragment as the axis listener is what routes the axis callbacks below; an
     * override must keep it or all forwarding stops.
     */
    open fun setupTimeAxis() {
        binding?.timeAxis?.apply {
            this.setIOnTimeChangedListener(this@PlaybackTimeAxisFragment)
            this.setZoomRatio(getZoomRatioOrDefault())
        }
    }

    fun setPlaybackButtonState(enabled: Boolean, isPlaying: Boolean) {
        // Each state gets a single-drawable array, with isPlaying picking the variant, so the
        // enabled and disabled images of both buttons always follow the playing state.
        CommonHelper.updateImageViews(
            enabled,
            with(if (isPlaying) {
                ResIds.prevEnabledPlaying
            } else {
                ResIds.prevEnabled
            }) { intArrayOf(this) },
            with(if (isPlaying) {
                ResIds.prevDisabledPlaying
            } else {
                ResIds.prevDisabled
            }) { intArrayOf(this) },
            binding?.prevButton
        )
        CommonHelper.updateImageViews(
            enabled,
            with(if (isPlaying) {
                ResIds.nextEnabledPlaying
            } else {
                ResIds.nextEnabled
            }) { intArrayOf(this) },
            with(if (isPlaying) {
                ResIds.nextDisabledPlaying
            } else {
                ResIds.nextDisabled
            }) { intArrayOf(this) },
            binding?.nextButton
        )
    }

    fun updateZoomButtonsEnabled() {
        binding?.timeAxis?.let {
            // Uses exact float equality: with a stored ratio of 4 and an axis minimum of 4,
            // zoom-out is disabled, but any ratio off by a fraction leaves both buttons enabled.
            TPViewUtils.setEnabled(getZoomRatioOrDefault() != it.getScaleMinZoomRation(), binding?.zoomOutButton)
            TPViewUtils.setEnabled(getZoomRatioOrDefault() != it.getScaleMaxZoomRation(), binding?.zoomInButton)
        }
    }

    /**
     * previous and current are scroll positions; distanceToTime is always given a non-negative
     * distance and the sign is applied afterwards. Example: time 100 and a backward scroll worth
     * 300 s gives -200, which is clamped to 0.
     */
    fun onTimeAxisScrolled(previous: Int, current: Int) {
        binding?.timeAxis?.let { axis ->
            val offset = current - previous
            val newTime = if (offset >= 0) {
                axis.getCurrentTime() + axis.distanceToTime(offset)
            } else {
                axis.getCurrentTime() - axis.distanceToTime(-offset)
            }
            when {
                newTime < 0 -> {
                    updateTimeText(0)
                    axis.setCurrentTime(0)
                }

                // 86400 seconds is the end of the day and is itself allowed; anything later is
                // pinned to it.
                newTime <= 3600 * 24 -> {
                    updateTimeText(newTime)
                    axis.setCurrentTime(newTime)
                }

                else -> {
                    updateTimeText(3600 * 24)
                    axis.setCurrentTime(3600 * 24)
                }

            }
        }
    }

    fun updateEventTimes(eventMap: HashMap<IPCAppBaseConstants.DetectionType, ArrayList<IntArray>>) {
        binding?.timeAxis?.let {
            // 清除
            it.refresh(TimeAxisLayout.RefreshType.DATA, true)
            it.clearDetectTimes()
            if (eventMap.isNotEmpty()) {
                // 更新数据
                eventMap[IPCAppBaseConstants.DetectionType.MOTION]?.let { list ->
                    it.setMotionDetectTimes(ArrayList(list))
                }
                eventMap[IPCAppBaseConstants.DetectionType.TIMING]?.let { list ->
                    it.setRecordTimes(ArrayList(list))
                }
                eventMap[IPCAppBaseConstants.DetectionType.HUMAN]?.let { list ->
                    it.setHumanDetectTimes(ArrayList(list))
                }
                eventMap[IPCAppBaseConstants.DetectionType.CAR]?.let { list ->
                    it.setCarDetectTimes(ArrayList(list))
                }
                eventMap[IPCAppBaseConstants.DetectionType.AOV]?.let { list ->
                    it.setAOVDetectTimes(ArrayList(list))
                }
                eventMap[IPCAppBaseConstants.DetectionType.LOW_FPS]?.let { list ->
                    it.setLowFPSDetectTimes(ArrayList(list))
                }
            }
        }
    }

    fun setInitialized(initialized: Boolean) {
        binding?.timeAxis?.refresh(TimeAxisLayout.RefreshType.INIT, initialized)
    }

    fun setProgressVisible(visible: Boolean) {
        binding?.progressView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // level：在排序后的缩放比例数组中移动的档数
    fun applyZoomLevel(zoomIn: Boolean, level: Int = 1) {
        // -1 means no move; only an index inside the sorted array is applied. With zoom values
        // [1,2,4,8] and ratio 4: zoom-in finds 8 at index 3 and gives 3-1+1=3, so 8; zoom-out
        // finds 4 at index 2 and gives 2-1=1, so 2. At 8, zoom-out gives lastIndex-1, so 4, and
        // zoom-in leaves -1, so nothing changes.
        var newPosition = -1
        binding?.timeAxis?.let {
            val zoomValues = it.resources.getIntArray(ArrayRes.zoomRatio).apply { sort() }
            if (zoomValues.isNotEmpty()) {
                if (getZoomRatioOrDefault() >= zoomValues.max()) {  // 已达到最大设定值
                    // 查找比当前值小1的值
                    if (!zoomIn) {
                        newPosition = (zoomValues.lastIndex - level).coerceAtLeast(0)
                    }
                } else if (getZoomRatioOrDefault() <= zoomValues.min()) {  // 已达到最小设定值
                    // 查找比当前值大1的值
                    if (zoomIn) {
                        newPosition = level.coerceAtMost(zoomValues.lastIndex)
                    }
                } else {
                    if (zoomIn) {
                        // 查找比当前值大1的值
                        kotlin.run zoomValue@ {
                            zoomValues.forEachIndexed { index, value ->
                                if (value > getZoomRatioOrDefault()) {
                                    newPosition = index
                                    return@zoomValue
                                }
                            }
                        }
                        // The first larger value sits one step above the current ratio, so
                        // stepping back one and adding level moves exactly level steps. For a
                        // ratio of 3 this gives 2-1+1=2, so 4.
                        newPosition = (newPosition - 1 + level).coerceAtMost(zoomValues.lastIndex)
                    } else {
                        // 查找比当前值小1的值
                        kotlin.run zoomValue@ {
                            zoomValues.forEachIndexed { index, value ->
                                if (value >= getZoomRatioOrDefault()) {
                                    newPosition = index
                                    return@zoomValue
                                }
                            }
                        }
                        newPosition = (newPosition - level).coerceAtLeast(0)
                    }
                }
                if (newPosition in zoomValues.indices) {
                    it.setZoomRatio(zoomValues[newPosition].toFloat())
                    // Stores the ratio as the axis reports it after setting, not the array value.
                    zoomRatio = it.getZoomRation()
                }
            }
        }
        // Runs even when nothing moved, so the buttons always match the stored ratio.
        updateZoomButtonsEnabled()
    }

    fun updateTimeText(time: Int) {
        // Negative time is shown as 0. Example: 3725 gives 01:02:05.
        var dt = time
        if (dt < 0) {
            dt = 0
        }
        TPViewUtils.setText(
            binding?.timeTextView,
            String.format(
                Locale.getDefault(), "%02d:%02d:%02d",
                dt / 3600,
                dt / 60 % 60,
                dt % 60
            )
        )
    }

    fun initView() {
        binding?.apply {
            timeTextView.setOnClickListener {
                controlListener?.onTimeClicked()
            }
            setupTimeAxis()
            prevButton.setOnClickListener {
                controlListener?.onPrevClicked()
            }
            // Prev and next start disabled until setPlaybackButtonState enables them.
            prevButton.isEnabled = false
            nextButton.setOnClickListener {
                controlListener?.onNextClicked()
            }
            nextButton.isEnabled = false
            // The zoom buttons are nullable in the binding, so a layout may lack them and the
            // clicks are then never wired.
            zoomOutButton?.setOnClickListener {
                applyZoomLevel(false)
            }
            zoomInButton?.setOnClickListener {
                applyZoomLevel(true)
            }
        }
    }

    override fun onLayoutReady() {
        listener?.onLayoutReady()
    }

    override fun onTimeChanged(time: Int, fromUser: Boolean) {
        updateTimeText(time)
        // A user drag hides the progress view and disables zooming; onTimeSelected later shows the
        // progress view and re-evaluates the zoom buttons.
        if (fromUser) {
            setProgressVisible(false )
            TPViewUtils.setEnabled(false, binding?.zoomOutButton, binding?.zoomInButton)
        }
        listener?.onTimeChanged(time, fromUser)
    }

    override fun onScrollStart() {
        listener?.onScrollStart()
    }

    override fun onTimeUpdated(time: Int) {
        listener?.onTimeUpdated(time)
    }

    override fun onLayoutLoaded() {
        listener?.onLayoutLoaded()
    }

    override fun onZoomChanged(zoom: Int) {
        listener?.onZoomChanged(zoom)
    }

    override fun onScrollStop() {
        listener?.onScrollStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must follow super so that binding exists when initView wires the views.
        initView()
    }

    override fun onScrollEnd() {
        listener?.onScrollEnd()
    }

    override fun onTimeSelected(time: Int) {
        binding?.timeAxis?.let {
            // Copies the axis ratio into the field so the zoom buttons and later zoom steps start
            // from what the axis actually shows.
            zoomRatio = getZoomRatio()
            updateZoomButtonsEnabled()
        }
        updateTimeText(time)
        setProgressVisible(true)
        listener?.onTimeSelected(time)
    }

    /**
     * Receives the clicks wired in initView; each is only reported, and this fragment does not
     * change the time for them.
     */
    interface PlaybackControlListener {
        fun onPrevClicked()
        fun onNextClicked()
        fun onTimeClicked()
    }

    companion object {
        @JvmField val TAG: String = PlaybackTimeAxisFragment::class.java.simpleName
    }
}
