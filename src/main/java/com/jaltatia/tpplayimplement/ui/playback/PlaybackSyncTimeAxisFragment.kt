/*
 * Adapts PlaybackTimeAxisFragment for synchronised playback, where each instance draws one axis of
 * a multi-axis layout, identified by axisIndex. setupTimeAxis attaches this fragment as the
 * time-change listener, applies the zoom ratio and sets up the multi-axis mode with axisIndex and
 * a 2 dp size. The other methods forward to the binding's timeAxis and do nothing while the
 * binding is null. updateEventMap marks the axis for a data refresh, clears its previous times and
 * then passes in one series for each detection type present.
 */
package com.jaltatia.tpplayimplement.ui.playback

import android.util.SparseArray
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tpplayimplement.ui.common.TimeAxisLayout

/**
 * 同步回放时间轴 Fragment。
 */
class PlaybackSyncTimeAxisFragment(
    listener: TimeAxisLayout.TimeAxisListener? = null,
    controlListener: PlaybackTimeAxisFragment.PlaybackControlListener? = null,
    initBiggest: Boolean = true,
    zoomRatio: Float = 0f,
    private val axisIndex: Int = 0,
) : PlaybackTimeAxisFragment(listener, controlListener, initBiggest, zoomRatio) {

    override fun setupTimeAxis() {
        // Without a context, dp2px cannot convert the 2 dp value, so setup is skipped.
        if (context == null) return
        binding?.timeAxis?.run {
            setIOnTimeChangedListener(this@PlaybackSyncTimeAxisFragment)
            setZoomRatio(getZoomRatioOrDefault())
            setupMultiAxis(axisIndex, TPScreenUtils.dp2px(2, context))
        }
    }

    /**
     * 设置选中的时间轴
     */
    fun selectTimeAxis(wndID: Int) {
        binding?.timeAxis?.setSelectedTimeAxis(wndID)
    }

    /**
     * 设置是否为第一个时间轴
     */
    fun updateFirstIndex(isFirst: Boolean) {
        binding?.timeAxis?.setFirstIndex(isFirst)
    }

    /**
     * 更新事件 Map。
     */
    fun updateEventMap(
        eventMap: HashMap<IPCAppBaseConstants.DetectionType, SparseArray<ArrayList<IntArray>>>,
        isHighlight: Boolean,
        highlightTimes: ArrayList<String>?,
        isPlaybackEnable: Boolean
    ) {
        binding?.timeAxis?.run {
            setRefreshState(TimeAxisLayout.RefreshType.DATA, true)
            clearMultiTimes()
            // With events, highlighting follows isHighlight and isPlaybackEnable; with an empty
            // map it is turned off.
            if (!eventMap.isEmpty()) {
                if (isHighlight) updateHighlightState(isPlaybackEnable, highlightTimes) else updateHighlightState(false, null)
                // SparseArray.clone is shallow: the axis gets its own key table but shares the
                // ArrayList values with the caller. Types missing from the map get no setter call.
                eventMap[IPCAppBaseConstants.DetectionType.MOTION]?.let { setMultiMotionDetectTimes(it.clone()) }
                eventMap[IPCAppBaseConstants.DetectionType.TIMING]?.let { setMultiRecordTimes(it.clone()) }
                eventMap[IPCAppBaseConstants.DetectionType.HUMAN]?.let { setMultiHumanDetectTimes(it.clone()) }
                eventMap[IPCAppBaseConstants.DetectionType.CAR]?.let { setMultiCarDetectTimes(it.clone()) }
                eventMap[IPCAppBaseConstants.DetectionType.AOV]?.let { setMultiAOVDetectTimes(it.clone()) }
                eventMap[IPCAppBaseConstants.DetectionType.LOW_FPS]?.let { setMultiLowFPSDetectTimes(it.clone()) }
            } else {
                // An empty map clears the highlight state.
                updateHighlightState(false, null)
            }
        }
    }

    /**
     * 更新时间轴
     */
    fun updateTimeAxis(updateAction: (TimeAxisLayout) -> Unit) {
        binding?.timeAxis?.run {
            // The action runs only while the binding exists, so callers cannot rely on it running.
            updateAction(this)
        }
    }

    companion object
}
