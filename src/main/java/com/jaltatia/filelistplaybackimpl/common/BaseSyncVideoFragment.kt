/*
 * Embeds two supplied video cell views, one in a main container and one in a sub container, and
 * sizes each to 16:9 inside its container. A drag handle moves a guideline to split the height
 * between the two containers. In landscape the sub container can also be dragged around the root
 * layout, and a tap on it swaps which video sits in which container; isPrimaryFirst records the
 * current order. onViewCreated runs initView, which attaches the views and registers a one-shot
 * global layout listener so that the layout params are recomputed once the containers have real
 * sizes.
 */
package com.jaltatia.filelistplaybackimpl.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import androidx.viewbinding.ViewBinding
import com.jaltatia.constant.TimeConstants
import com.melsaro.ipc.R
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The video views are passed in through the constructor and added as children here, so each may
 * sit in only one container at a time; either may be null, and every use is null-guarded.
 */
class BaseSyncVideoFragment(val deviceId: String = "",
                            private val mainVideoView: VideoCellView? = null,
                            private val subVideoView: VideoCellView? = null,
                            private val showDivider: Boolean = true
) : CommonBaseFragment<ViewBinding>(), ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Resolved lazily by router path and cast, so the lookup runs only on first access.
     */
    private val deviceInfoService by lazy { ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage").navigation() as DeviceInfoServiceForCloudStorage }
    private val queryPrimary by lazy { deviceInfoService.getCloudStorageChannel(deviceId, 0, 0) }
    private val querySecondary by lazy { deviceInfoService.getCloudStorageChannel(deviceId, 1, 0) }
    /**
     * Drag-handle state: isDragging gates ACTION_MOVE, and the start height and raw Y captured on
     * ACTION_DOWN are the base for every later move.
     */
    private var isDragging = false
    private var dragStartHeight = 0
    private var dragStartRawY = 0f

    /**
     * Raw screen coordinates for the landscape sub-container gesture: touch is the current event,
     * down is the press point for tap detection, and previous is the last handled event, used for
     * incremental moves.
     */
    private var touchX: Float = 0f
    private var touchY: Float = 0f
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var previousX: Float = 0f
    private var previousY: Float = 0f
    /**
     * True while mainVideoView is in the main container; flipped only by swapVideoViews.
     */
    private var isPrimaryFirst: Boolean = true

    companion object {
        val TAG: String = BaseSyncVideoFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_sync_video, container, false)
    }

    /**
     * Fallback params used when there is no context or the container can't be found; height fills
     * the parent and the width follows it at 16:9.
     */
    private val defaultLayoutParams: () -> ConstraintLayout.LayoutParams = {
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        params.dimensionRatio = "16:9"
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params
    }

    /**
     * Deregisters itself first, so it runs once per registration, then recomputes params and touch
     * routing now that the containers have measured sizes.
     */
    override fun onGlobalLayout() {
        val parent = view?.findViewById<ConstraintLayout>(R.id.sync_video_main_layout)
        if (parent != null) {
            val contentView = parent.viewTreeObserver
            if (contentView.isAlive) {
                parent.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }

        updateVideoLayoutParams()
        updateDispatchTouch()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * In landscape the container holding each video depends on isPrimaryFirst. In portrait the
     * views are never swapped, so the fixed true/false mapping applies.
     */
    private fun updateVideoLayoutParams() {
        if (context == null) return
        if (TPScreenUtils.isLandscape(context)) {
            mainVideoView?.layoutParams = layoutParamsFor(isPrimaryFirst)
            subVideoView?.layoutParams = layoutParamsFor(!isPrimaryFirst)
        } else {
            mainVideoView?.layoutParams = layoutParamsFor(true)
            subVideoView?.layoutParams = layoutParamsFor(false)
        }
    }

    /**
     * In landscape only the video in the main container keeps touch dispatch enabled. In portrait
     * both keep it.
     */
    private fun updateDispatchTouch() {
        if (context == null) return
        if (TPScreenUtils.isLandscape(context)) {
            mainVideoView?.setDispatchTouchEventEnable(isPrimaryFirst)
            subVideoView?.setDispatchTouchEventEnable(!isPrimaryFirst)
        } else {
            mainVideoView?.setDispatchTouchEventEnable(true)
            subVideoView?.setDispatchTouchEventEnable(true)
        }
    }

    /**
     * At this point the containers are usually unmeasured, so layoutParamsFor takes its height <=
     * 0 branch; the global layout listener registered below corrects the params afterwards.
     */
    private fun initView() {
        view?.findViewById<ImageView>(R.id.sync_video_drag_iv)?.setOnTouchListener(createDragTouchListener())

        view?.findViewById<ConstraintLayout>(R.id.sync_video_main_layout)?.let {
            mainVideoView?.let { view -> it.addView(view, layoutParamsFor(true)) }
            it.viewTreeObserver.addOnGlobalLayoutListener(this)
        }

        view?.findViewById<ConstraintLayout>(R.id.sync_video_sub_layout)?.let {
            subVideoView?.let { view -> it.addView(view, layoutParamsFor(false)) }
        }
        // Orientation is checked once here, so the floating-drag listener exists only if the
        // fragment's view was created in landscape.
        setupLandscapeTouch()

        TPViewUtils.setVisibility(if (showDivider) View.VISIBLE else View.INVISIBLE, view?.findViewById<View>(R.id.sync_video_divider))

        context?.let {
            view?.findViewById<TextView>(R.id.sync_video_time_tv)?.setShadowLayer(2f, resources.getDimension(R.dimen.sync_video_time_shadow_dx), resources.getDimension(R.dimen.sync_video_time_shadow_dy), ContextCompat.getColor(it, R.color.sync_video_time_shadow))
        }
    }

    /**
     * The returned listener always returns true, consuming the gesture so that MOVE and UP keep
     * arriving after DOWN.
     */
    private fun createDragTouchListener(): View.OnTouchListener {
        return View.OnTouchListener { _, motionEvent: MotionEvent ->
            TPLog.d(TAG, "motion: ${motionEvent.action}, isDragging: $isDragging")
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    isDragging = true
                    dragStartRawY = motionEvent.rawY
                    view?.findViewById<ConstraintLayout>(R.id.sync_video_main_layout)?.let {
                        dragStartHeight = it.height
                    }
                    view?.findViewById<ImageView>(R.id.sync_video_drag_iv)?.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(), R.drawable.sync_video_drag_pressed
                        )
                    )

                    view?.findViewById<View>(R.id.sync_video_divider)?.let {
                        it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.sync_video_divider_pressed))
                        it.visibility = View.VISIBLE
                    }
                }
                // New split height = start height + finger travel, clamped between 110dp and (root
                // height − 102dp). For example, at 1px per dp with a 1000px root, the bounds are
                // 110..898; from a start of 400, dragging +600 gives 1000, clamped to 898, so the
                // guideline is set to 0.898. Dragging −350 gives 50, raised to 110, so the
                // guideline is set to 0.11.
                MotionEvent.ACTION_MOVE -> {
                    view?.findViewById<ConstraintLayout>(R.id.sync_video_root_layout)?.let {
                        if (isDragging) {
                            val height = it.height - TPScreenUtils.dp2px(100, requireContext()) - TPScreenUtils.dp2px(2, requireContext())
                            val top = TPScreenUtils.dp2px(110, requireContext())
                            val diff = motionEvent.rawY - dragStartRawY
                            val target = dragStartHeight + diff.toInt()

                            val finalHeight = target.coerceAtLeast(top).coerceAtMost(height)

                            view?.findViewById<Guideline>(R.id.sync_video_guideline)?.let { guideline ->
                                guideline.setGuidelinePercent(finalHeight.toFloat() / it.height)
                            }

                            // The guideline changes the container heights, so the videos' 16:9
                            // params are rebuilt to match.
                            updateVideoLayoutParams()
                        }
                    }
                }
                // A cancel is handled like a release, so the pressed look and the drag flag are
                // reset even when the gesture is taken away.
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    isDragging = false
                    view?.findViewById<ImageView>(R.id.sync_video_drag_iv)?.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(), R.drawable.sync_video_drag_normal
                        )
                    )
                    view?.findViewById<View>(R.id.sync_video_divider)?.let {
                        it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.sync_video_divider_normal))
                        // The divider was forced visible on press; this restores the visibility
                        // set by showDivider.
                        it.visibility = if (showDivider) View.VISIBLE else View.INVISIBLE
                    }
                }
            }
            true
        }
    }

    /**
     * Builds params for the container chosen by isFirst. In landscape the sub container's video
     * simply fills it. Otherwise the video fits in the container at 16:9.
     */
    private fun layoutParamsFor(isFirst: Boolean): ConstraintLayout.LayoutParams {
        if (context == null) {
            return defaultLayoutParams()
        }
        if (TPScreenUtils.isLandscape(context) && !isFirst) {
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            return params
        }
        view?.findViewById<ConstraintLayout>(if (isFirst) R.id.sync_video_main_layout else R.id.sync_video_sub_layout)?.let {
            // If the container is unmeasured or wider than 16:9, height fills it and width comes
            // from the ratio: 1920x900 (2.13 > 1.78) gives 1600x900. Otherwise width fills it:
            // 1080x800 (1.35) gives 1080x607.5, centred by the four parent constraints below.
            val params = if (it.height <= 0 || it.width.toFloat() / it.height > 16f / 9f) {
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            } else {
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            }
            params.dimensionRatio = "16:9"
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            return params
        }
        return defaultLayoutParams()
    }

    // Moves the floating sub video by the last touch delta, keeping it 16dp inside the root layout.
    private fun moveSecondaryView() {
        if (context == null || !TPScreenUtils.isLandscape(context)) {
            return
        }
        val currentView = view?.findViewById<ConstraintLayout>(R.id.sync_video_sub_layout) ?: return
        val parentView = view?.findViewById<ConstraintLayout>(R.id.sync_video_root_layout) ?: return

        // The sub container is kept at least 16dp from every edge of the root layout.
        val borderMargin = TPScreenUtils.dp2px(16)

        // Adds the finger's travel since the previous event to the current position, then clamps.
        // For example, x 100 plus a 30px move gives 130; with a 1920px root, a 480px view and a
        // 16px margin, the valid range is 16..1424, so 130 is kept.
        val newX = (currentView.x + touchX - previousX).roundToInt()
        val maxX = parentView.width - currentView.width - borderMargin
        currentView.x = when {
            borderMargin > newX || maxX < newX -> when {
                newX < borderMargin -> borderMargin.toFloat()
                newX > maxX -> maxX.toFloat()
                else -> currentView.x
            }
            else -> newX.toFloat()
        }

        // The same clamp is applied vertically, using the heights of the root and the sub
        // container.
        val newY = (currentView.y + touchY - previousY).roundToInt()
        val maxY = parentView.height - currentView.height - borderMargin
        currentView.y = when {
            borderMargin > newY || maxY < newY -> when {
                newY < borderMargin -> borderMargin.toFloat()
                newY > maxY -> maxY.toFloat()
                else -> currentView.y
            }
            else -> newY.toFloat()
        }
    }

    private fun setupLandscapeTouch() {
        if (context == null || !TPScreenUtils.isLandscape(context)) {
            return
        }
        val currentView = view?.findViewById<ConstraintLayout>(R.id.sync_video_sub_layout) ?: return

        // Raw coordinates are used because the view moves under the finger; view-relative
        // coordinates would shift with every move.
        currentView.setOnTouchListener { v: View, motionEvent: MotionEvent ->
            TPLog.d(TAG, "motion: ${motionEvent.action}")
            touchX = motionEvent.rawX
            touchY = motionEvent.rawY

            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> {
                    moveSecondaryView()
                    // A release close to the press point counts as a tap and swaps the videos.
                    if (abs(touchX - downX) <= 5 && abs(touchY - downY) <= 5) {
                        swapVideoViews()
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    // Stops ancestor views from intercepting the rest of this gesture, so moves
                    // reach this listener.
                    currentView.parent?.requestDisallowInterceptTouchEvent(true)
                    downX = touchX
                    downY = touchY
                }
                MotionEvent.ACTION_MOVE -> {
                    moveSecondaryView()
                }
            }

            // Updated after handling, so the next moveSecondaryView call sees only the delta since
            // this event.
            previousX = touchX
            previousY = touchY
            true
        }
    }

    /**
     * Only in landscape and only with both videos present; otherwise nothing changes.
     */
    private fun swapVideoViews() {
        if (context == null || !TPScreenUtils.isLandscape(context)) {
            return
        }
        if (mainVideoView == null || subVideoView == null) {
            return
        }

        (mainVideoView.parent as? ViewGroup)?.removeView(mainVideoView)
        (subVideoView.parent as? ViewGroup)?.removeView(subVideoView)
        // The flag is flipped before re-adding so that the containers, layoutParamsFor and
        // updateDispatchTouch all agree on the new order.
        isPrimaryFirst = !isPrimaryFirst
        if (isPrimaryFirst) {
            view?.findViewById<ConstraintLayout>(R.id.sync_video_main_layout)?.addView(mainVideoView, layoutParamsFor(true))
            view?.findViewById<ConstraintLayout>(R.id.sync_video_sub_layout)?.addView(subVideoView, layoutParamsFor(false))
        } else {
            view?.findViewById<ConstraintLayout>(R.id.sync_video_main_layout)?.addView(subVideoView, layoutParamsFor(true))
            view?.findViewById<ConstraintLayout>(R.id.sync_video_sub_layout)?.addView(mainVideoView, layoutParamsFor(false))
        }

        // Moves touch dispatch to whichever video now sits in the main container.
        updateDispatchTouch()
    }

    /**
     * Hiding uses GONE, so the label takes no space. The text is formatted with the hour-showing
     * format only when shown, and otherwise left as it was.
     */
    fun updateTimeLabel(show: Boolean, time: Long) {
        TPViewUtils.setVisibility(if (show) View.VISIBLE else View.GONE, view?.findViewById<TextView>(R.id.sync_video_time_tv))
        if (show) {
            TPViewUtils.setText(view?.findViewById<TextView>(R.id.sync_video_time_tv), TPTimeUtils.formatTimeToString(time, TimeConstants.TimeFormat.FORMAT_SHOW_HOUR))
        }
    }
}
