/*
 * Stacks one detail view group per file path of a multi-sensor album item vertically inside a
 * ConstraintLayout, and presents them to callers as a single detail view. bindDetailViews runs the
 * calls in the order they need. First, createDetailViewGroups fills viewGroupList and ratioList in
 * parallel and picks mainGroup and activeGroup. Then setDetailListeners routes each child's
 * callbacks back through this class. Last, layoutDetailViews wraps each child in a FrameLayout
 * sized by its ratio and separates the frames with percent guidelines. Playback commands fan out
 * to all children, most state queries go to activeGroup, and fish-eye and adjust-mode calls go
 * only to mainGroup.
 */
package com.jaltatia.tpalbumimplmodule.ui

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.phone.screen.TPScreenUtils
import androidx.core.view.ViewCompat
import app.services.MediaEngine
import app.thumb.FishEyeConfig
import com.melsaro.ipc.R.layout as AlbumLayoutRes

/**
 * divideMargin is the pixel gap left between neighbouring panels; half of it is applied on each
 * side of every guideline.
 */
class AlbumMultiSensorDetailViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, val divideMargin: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), FishEyeConfig,
    AbstractAlbumDetailViewGroup.OnVideoPlayClickListener, AbstractAlbumDetailViewGroup.OnDetailViewClickListener {

    /**
     * Children in file-path order; index i also indexes ratioList and the engine's per-index
     * queries.
     */
    var viewGroupList = ArrayList<AbstractAlbumDetailViewGroup>()
        private set
    /**
     * Height-to-width ratio per child, for example 0.5625 for a 16:9 panel; it drives both the
     * dimension ratio and the guideline positions.
     */
    private var ratioList = ArrayList<Float>()
    private var detailViewClickListener: AbstractAlbumDetailViewGroup.OnDetailViewClickListener? = null
    /**
     * Set only when index 1 passes isEnabledWith; fish-eye, adjust-mode, display and install-mode
     * calls go to it alone and fall back to defaults when it is null.
     */
    private var mainGroup: AbstractAlbumDetailViewGroup? = null
    /**
     * First child whose file exists, checked in the order 1, 0, 2; state queries such as
     * isZoomedIn and getDuration are answered by it.
     */
    private var activeGroup: AbstractAlbumDetailViewGroup? = null

    /**
     * All panels share the parent width, so each panel's height share is its ratio over the ratio
     * sum. For ratios 0.5625, 1.0 and 0.5625 (sum 2.125), the running sums give 0.2647, 0.7353 and
     * 1.0. The final 1.0 is dropped, which leaves one guideline per gap. ratioList must not be
     * empty, since last() throws on an empty list.
     */
    private fun getGuidelinePercentList(): ArrayList<Float> {
        val totalRatio = ratioList.sum()
        return ArrayList<Float>().apply {
            clear()
            var guidelinePercent = 0f
            ratioList.forEach {
                guidelinePercent += it
                add(guidelinePercent / totalRatio)
            }
            remove(this.last())
        }
    }

    override fun onVideoRemoved() {
        detailViewClickListener?.onVideoRemoved()
    }

    override fun onVideoPlayClick(enabled: Boolean) {
        viewGroupList.forEach {
            it.onAdjustChanged(enabled)
        }
    }

    /**
     * Echoes the change to every child, including the one that reported it, through
     * onVideoPlayClick.
     */
    override fun onAdjustChanged(enabled: Boolean) {
        onVideoPlayClick(enabled)
    }

    override fun isZoomedIn(): Boolean {
        return activeGroup?.isZoomedIn() ?: false
    }

    override fun isPanning(): Boolean {
        return activeGroup?.isPanning() ?: false
    }

    override fun isLocked(): Boolean {
        return activeGroup?.isLocked() ?: false
    }

    /**
     * With no active child the group counts as idle, while isZoomedIn, isPanning and isLocked
     * default to false.
     */
    override fun isIdle(): Boolean {
        return activeGroup?.isIdle() ?: true
    }

    override fun getDisplayMode(): Int {
        return mainGroup?.getDisplayMode() ?: 0
    }

    override fun getFishEyeMode(): Int {
        return mainGroup?.getFishEyeMode() ?: 0
    }

    override fun getInstallMode(): Int {
        return mainGroup?.getInstallMode() ?: -1
    }

    override fun getDuration(): Long {
        return activeGroup?.getDuration() ?: 0
    }

    override fun refreshFishEye() {
        mainGroup?.refreshFishEye()
    }

    override fun onProgressUpdated(id: Int, leftText: String?, rightText: String?) {
        detailViewClickListener?.onProgressUpdated(id, leftText, rightText)
    }

    override fun onFishEyeModeChanged(width: Int, height: Int) {
        mainGroup?.onFishEyeModeChanged(width, height)
    }

    /**
     * Forwarded outward first, then the play buttons of video children are updated.
     */
    override fun onPlayStarted() {
        detailViewClickListener?.onPlayStarted()
        showOrHidePlayBtn(false)
    }

    override fun updateTextSize() {
        mainGroup?.updateTextSize()
    }

    override fun onDefaultClicked(view: View?) {
        detailViewClickListener?.onDefaultClicked(view)
    }

    override fun onPlayStopped() {
        detailViewClickListener?.onPlayStopped()
        showOrHidePlayBtn(true)
    }

    override fun isAdjustMode(): Boolean {
        return mainGroup?.isAdjustMode() ?: true
    }

    /**
     * Seek and stop go to every child, so each panel is moved to the same position.
     */
    override fun seek(position: Int) {
        viewGroupList.forEach {
            it.seek(position)
        }
    }

    override fun setAdjustMode(adjustMode: Boolean) {
        mainGroup?.setAdjustMode(adjustMode)
    }

    override fun stop() {
        viewGroupList.forEach {
            it.stop()
        }
    }

    override fun isFishEyeMode(): Boolean {
        return mainGroup?.isFishEyeMode() ?: false
    }

    /**
     * Converts a height-to-width ratio into ConstraintLayout's width:height string by exact float
     * comparison. For example, 0.28125 (9/32) gives "32:9", and any unlisted value, including
     * 0.5625, falls through to "16:9".
     */
    fun ratioToString(ratio: Float): String {
        return when (ratio) {
            1.7777778f -> "9:16"
            1.125f -> "8:9"
            1.0f -> "1:1"
            0.28125f -> "32:9"
            0.75f -> "4:3"
            1.3333334f -> "3:4"
            else -> "16:9"
        }
    }

    fun bindDetailViews(
        coord: Point,
        infoHolder: MediaEngine,
        onDetailViewClickedListener: AbstractAlbumDetailViewGroup.OnDetailViewClickListener,
        navigationClickListener: AlbumDetailControls.ControlCallback
    ) {
        // 创建图片父布局组
        createDetailViewGroups(coord, infoHolder, onDetailViewClickedListener, navigationClickListener)

        // 设置监听
        setDetailListeners(onDetailViewClickedListener)

        // 布局图片父布局组
        layoutDetailViews(coord, infoHolder)
    }

    /**
     * Resets all per-item state before rebuilding, so calling it again replaces the previous
     * children.
     */
    fun createDetailViewGroups(
        pos: Point,
        multiEngine: MediaEngine,
        listener: AbstractAlbumDetailViewGroup.OnDetailViewClickListener,
        controlCallback: AlbumDetailControls.ControlCallback
    ) {
        viewGroupList.clear()
        ratioList.clear()
        mainGroup = null
        val filePaths = multiEngine.getStringList(pos.x, pos.y)
        for (index in filePaths.indices) {
            val viewGroup = AbstractAlbumDetailViewGroup.createViewGroup(
                context, Point(pos.x, pos.y), index, multiEngine, listener, controlCallback
            )
            viewGroupList.add(viewGroup)
            // Index 1 gets a special ratio: 1.0 when enabled, 0.28125 when hasFlag holds, and
            // otherwise the 0.5625 that every other index uses.
            if (index == 1 && multiEngine.isEnabledWith(pos.x, pos.y, index)) {
                mainGroup = viewGroup
            }

            if (index == 1) {
                if (multiEngine.isEnabledWith(pos.x, pos.y, index)) {
                    ratioList.add(1.0f)
                } else if (multiEngine.hasFlag(pos.x, pos.y, index)) {
                    ratioList.add(0.28125f)
                } else {
                    ratioList.add(0.5625f)
                }
            } else {
                ratioList.add(0.5625f)
            }
        }
        // Index 1 is preferred, then 0, then 2; indices above 2 are never chosen, and the field
        // stays null when none of these files exists.
        activeGroup = if (filePaths.size > 1 && TPFileUtils.fileIsExists(filePaths[1])) {
            viewGroupList[1]
        } else if (filePaths.isNotEmpty() && TPFileUtils.fileIsExists(filePaths[0])) {
            viewGroupList[0]
        } else if (filePaths.size > 2 && TPFileUtils.fileIsExists(filePaths[2])) {
            viewGroupList[2]
        } else {
            null
        }
    }

    /**
     * Children report to this class instead of the outer listener, which lets it toggle play
     * buttons and broadcast adjust changes. Only activeGroup keeps refreshing progress, so a
     * single child drives onProgressUpdated.
     */
    fun setDetailListeners(listener: AbstractAlbumDetailViewGroup.OnDetailViewClickListener) {
        detailViewClickListener = listener
        viewGroupList.forEach {
            it.videoPlayClickListener = this@AlbumMultiSensorDetailViewGroup
            it.setOnDetailViewClickListener(this@AlbumMultiSensorDetailViewGroup)
            it.shouldRefreshProgress = false
            it.shouldShowSeekLoading = false
        }
        activeGroup?.shouldRefreshProgress = true
    }

    /**
     * Needs viewGroupList and ratioList filled by createDetailViewGroups, since ratioList is read
     * at each child's index.
     */
    fun layoutDetailViews(pos: Point, multiEngine: MediaEngine) {
        // Old panels, guidelines and dividers are dropped, so repeated calls do not stack views.
        removeAllViews()

        val set = ConstraintSet()
        set.clone(this)

        val frameLayoutList = ArrayList<FrameLayout>().apply { clear() }
        val guidelineList = ArrayList<Guideline>().apply { clear() }
        val guidelinePercentList = getGuidelinePercentList()
        viewGroupList.forEachIndexed { index, viewGroup ->
            val frameLayout = FrameLayout(context)
            frameLayout.id = View.generateViewId()
            set.setDimensionRatio(frameLayout.id, ratioToString(ratioList[index]))
            if (multiEngine.isEnabledWith(pos.x, pos.y, index)) {
                viewGroup.setMeasureType(2)
            } else {
                viewGroup.setMeasureType(1)
            }
            frameLayout.addView(viewGroup)
            addView(frameLayout)
            frameLayoutList.add(frameLayout)
        }
        // Guidelines are created only when there is exactly one per gap between panels, which
        // getGuidelinePercentList provides.
        if (guidelinePercentList.size == frameLayoutList.size - 1) {
            guidelinePercentList.forEach {
                val guideline = Guideline(context)
                guideline.id = View.generateViewId()
                val guidelineParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                )
                // 0 is ConstraintLayout's horizontal orientation, so each guideline marks a
                // fraction of the height.
                guidelineParams.orientation = 0
                guideline.layoutParams = guidelineParams
                addView(guideline)
                guideline.setGuidelinePercent(it)
                guidelineList.add(guideline)
            }
        }

        // In ConstraintSet, 6 and 7 are START and END, and 3 and 4 are TOP and BOTTOM. Each panel
        // therefore spans the full width and sits between a parent edge or its neighbouring
        // guidelines.
        frameLayoutList.forEachIndexed { index, frameLayout ->
            set.connect(frameLayout.id, 6, PARENT_ID, 6)
            set.connect(frameLayout.id, 7, PARENT_ID, 7)
            // Half the gap goes on each side of a guideline: a divideMargin of 20 leaves 10 px
            // below the upper panel and 10 px above the lower one, and negative values count as 0.
            val topMargin = divideMargin.coerceAtLeast(0) / 2
            if (index == 0) {
                set.connect(frameLayout.id, 3, PARENT_ID, 3)
            } else {
                set.connect(
                    frameLayout.id, 3, guidelineList[index - 1].id, 4, topMargin
                )
            }
            if (index == frameLayoutList.lastIndex) {
                set.connect(frameLayout.id, 4, PARENT_ID, 4)
            } else {
                set.connect(
                    frameLayout.id, 4, guidelineList[index].id, 3, topMargin
                )
            }

            // A divider fills the gap only when the gap is at least 24 dp. Sizes of 0 mean
            // MATCH_CONSTRAINT, so the divider stretches from this panel's bottom to the next
            // panel's top, and across this panel's left and right edges.
            if (index in 0 until frameLayoutList.size - 1 && divideMargin >= TPScreenUtils.dp2px(24)) {
                val divideView = LayoutInflater.from(context)
                    .inflate(AlbumLayoutRes.divideView, this, false)
                divideView.id = ViewCompat.generateViewId()
                set.constrainWidth(divideView.id, 0)
                set.constrainHeight(divideView.id, 0)
                set.connect(divideView.id, 3, frameLayout.id, 4)
                set.connect(
                    divideView.id, 4, frameLayoutList[index + 1].id, 3
                )
                set.connect(divideView.id, 1, frameLayout.id, 1)
                set.connect(divideView.id, 2, frameLayout.id, 2)
                addView(divideView)
            }
        }

        // The collected constraints take effect only here, after every frame, guideline and
        // divider has been added.
        set.applyTo(this@AlbumMultiSensorDetailViewGroup)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Only video children react, and the flag is passed on inverted: onPlayStopped calls this with
     * true, which calls setPlayImgVisibility(false).
     */
    fun showOrHidePlayBtn(isShow: Boolean) {
        viewGroupList.forEach {
            if (it is AbstractAlbumDetailVideoViewGroup) {
                it.setPlayImgVisibility(!isShow)
            }
        }
    }

    companion object {
        const val PARENT_ID = ConstraintLayout.LayoutParams.PARENT_ID
    }
}
