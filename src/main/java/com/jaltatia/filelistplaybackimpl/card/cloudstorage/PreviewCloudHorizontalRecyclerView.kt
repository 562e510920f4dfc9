/*
 * A horizontal RecyclerView that lays its items out with fixed dp gaps and snaps so that a partly
 * visible final item lines up near the start. The view installs its own LinearLayoutManager
 * subclass, which obeys canScrollHorizontal, along with a LinearSnapHelper subclass and a spacing
 * ItemDecoration. A scroll listener records the last non-idle scroll state in scrollState. The
 * snap helper reads that state through a weak reference to decide whether to snap to the final
 * item while settling. Touch handling asks the parent not to intercept from ACTION_DOWN until
 * ACTION_UP or ACTION_CANCEL.
 */
package com.jaltatia.filelistplaybackimpl.card.cloudstorage

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import java.lang.ref.WeakReference

/**
 * Both nested helpers hold this view only through a WeakReference. Once the view is gone, the
 * layout manager refuses to scroll and the snap helper skips its settling check.
 */
class PreviewCloudHorizontalRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    interface OnInterceptParentTouchListener

    interface OnScrollStateListener

    /**
     * Holds the last non-idle scroll state and is never reset to idle, so after a drag, settle and
     * stop it still reads SCROLL_STATE_SETTLING until the next drag.
     */
    private var scrollState = 0
    private var scrolling = false
    private val snapHelper = PageSnapHelper(WeakReference(this))
    /**
     * Read by HorizontalLinearLayoutManager on every scroll request. When false, no horizontal
     * distance is consumed and horizontal scrolling is reported as impossible.
     */
    var canScrollHorizontal = true
    private val itemDecoration = ItemSpacingDecoration()

    // The listeners are never stored, so they always read as null
    var onInterceptParentTouch: OnInterceptParentTouchListener?
        get() = null
        set(value) {}
    var onScrollStateListener: OnScrollStateListener?
        get() = null
        set(value) {}

    init {
        // The layout manager gets a weak reference to this view so that it can read
        // canScrollHorizontal on each call.
        layoutManager = HorizontalLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false, WeakReference(this))
        addItemDecoration(itemDecoration)
        // Attaching registers the helper's fling and scroll listeners with this view, so
        // findSnapView and calculateDistanceToFinalSnap run after flings and when scrolling comes
        // to rest.
        snapHelper.attachToRecyclerView(this)
        isNestedScrollingEnabled = true
        setHasFixedSize(true)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Idle is never written here, so a sequence of DRAGGING, SETTLING and IDLE leaves
                // SETTLING stored.
                scrollState = if (newState != SCROLL_STATE_IDLE) newState else scrollState
                if (newState == SCROLL_STATE_IDLE) {
                    scrolling = false
                    onScrollStateListener
                } else {
                    if (!scrolling) {
                        scrolling = true
                        onScrollStateListener
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                    if (scrollState == SCROLL_STATE_DRAGGING) {
                        adapter?.let { adapter ->
                            val itemCount = adapter.itemCount
                            // Only during a finger drag. With five items, the condition holds once
                            // findLastCompletelyVisibleItemPosition() returns 4.
                            if (layoutManager.findLastCompletelyVisibleItemPosition() == itemCount - 1) {
                                onScrollStateListener
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Posted so it runs after the current pass. It forces SETTLING so that findTargetSnapView can
     * choose a completely visible final item, then scrolls by the horizontal snap distance.
     */
    fun settlingToEnd() {
        post {
            scrollState = SCROLL_STATE_SETTLING
            snapHelper.snapToTargetExistingView()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        ev.action
        return super.dispatchTouchEvent(ev)
    }

    /**
     * ACTION_DOWN stops the parent chain from intercepting, so an enclosing scroller cannot take
     * the horizontal gesture. ACTION_UP or ACTION_CANCEL restores interception.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }

            else -> {}
        }

        return super.onTouchEvent(ev)
    }

    class HorizontalLinearLayoutManager(
        context: Context, orientation: Int, reverseLayout: Boolean, private val weakRecyclerViewRef: WeakReference<PreviewCloudHorizontalRecyclerView>
    ) : LinearLayoutManager(context, orientation, reverseLayout) {

        /**
         * Returning 0 means no pixels are consumed, so drags and smoothScrollBy have no effect
         * while canScrollHorizontal is false or the view has been collected.
         */
        override fun scrollHorizontallyBy(dx: Int, recycler: Recycler?, state: State?): Int {
            if (weakRecyclerViewRef.get()?.canScrollHorizontal == true) {
                return super.scrollHorizontallyBy(dx, recycler, state)
            }
            return 0
        }

        /**
         * When this returns false, findSnapView switches to the vertical helper.
         */
        override fun canScrollHorizontally(): Boolean {
            if (weakRecyclerViewRef.get()?.canScrollHorizontal == true) {
                return super.canScrollHorizontally()
            }
            return false
        }
    }

    private class PageSnapHelper(private val weakRecyclerViewRef: WeakReference<PreviewCloudHorizontalRecyclerView>) : LinearSnapHelper() {
        /**
         * Each helper is created with the first layout manager passed and is reused afterwards,
         * even if a different manager is passed later.
         */
        private var verticalHelper: OrientationHelper? = null
        private var horizontalHelper: OrientationHelper? = null

        fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager?): OrientationHelper? {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
            return verticalHelper
        }

        fun getHorizontalHelper(
            layoutManager: RecyclerView.LayoutManager?
        ): OrientationHelper? {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            return horizontalHelper
        }

        /**
         * Only the final adapter item can be returned. It is chosen when it is partly visible and
         * its decorated start lies within 32 dp of the start padding, or when settling and it is
         * completely visible. For example, with six items where item 5 is partly shown starting 20
         * dp in, item 5 is returned; starting 100 dp in, the result is null and no snap happens.
         */
        private fun findTargetSnapView(layoutManager: RecyclerView.LayoutManager?, helper: OrientationHelper?): View? {
            if (layoutManager is LinearLayoutManager) {
                helper?.let {
                    val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                    val lastReallyVisibleItem = layoutManager.findLastVisibleItemPosition()
                    val targetView = layoutManager.findViewByPosition(lastReallyVisibleItem)
                    val delta = 32
                    val deltaInPixels = TPScreenUtils.dp2px(delta.toFloat(), BaseApplication.instance)
                    val isLastItemWithinDelta =
                        lastReallyVisibleItem == layoutManager.itemCount - 1 && lastVisibleItem < lastReallyVisibleItem && targetView?.let { view ->
                            it.getDecoratedStart(view) - it.startAfterPadding <= deltaInPixels
                        } ?: false
                    if (isLastItemWithinDelta) return targetView

                    // While settling, snap once the last item is completely visible
                    if (weakRecyclerViewRef.get()?.scrollState == RecyclerView.SCROLL_STATE_SETTLING && lastVisibleItem == layoutManager.itemCount - 1) return targetView
                }
                return null
            }
            // Layout managers other than LinearLayoutManager get the LinearSnapHelper default.
            return super.findSnapView(layoutManager)
        }

        /**
         * The result is the distance from the start padding minus 32 dp, converted by
         * TPScreenUtils.dp2px. For an item starting 20 dp in, this gives -12 dp, and scrolling by
         * that moves the item to start 32 dp in.
         */
        private fun calculateDistanceToAlign(
            targetView: View, helper: OrientationHelper?
        ): Int? {
            return helper?.let {
                val delta = 32
                val deltaInPixels = TPScreenUtils.dp2px(delta.toFloat(), BaseApplication.instance)
                val distance = it.getDecoratedStart(targetView) - it.startAfterPadding
                distance - deltaInPixels
            }
        }

        /**
         * out[0] is the horizontal distance and out[1] the vertical one. Both are computed, but
         * each stays 0 unless the layout manager scrolls along that axis.
         */
        override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
            val out = IntArray(2).apply { this.fill(0) }
            calculateDistanceToAlign(targetView, getHorizontalHelper(layoutManager))?.let { distance ->
                out[0] = if (layoutManager.canScrollHorizontally()) distance else 0
            }
            calculateDistanceToAlign(targetView, getVerticalHelper(layoutManager))?.let { distance ->
                out[1] = if (layoutManager.canScrollVertically()) distance else 0
            }
            return out
        }

        /**
         * The horizontal helper is chosen only while horizontal scrolling is allowed, so turning
         * canScrollHorizontal off routes the same target logic through the vertical helper.
         */
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
            layoutManager?.let {
                if (it is LinearLayoutManager) {
                    if (it.canScrollHorizontally()) {
                        return findTargetSnapView(it, getHorizontalHelper(it))
                    } else {
                        return findTargetSnapView(it, getVerticalHelper(it))
                    }
                }
            }
            return super.findSnapView(layoutManager)
        }


        /**
         * Only the horizontal component is applied. Nothing happens when there is no snap view or
         * the distance is 0.
         */
        fun snapToTargetExistingView() {
            weakRecyclerViewRef.get()?.let {
                it.layoutManager?.let { layoutManager ->
                    val snapView = this.findSnapView(layoutManager) ?: return@let
                    val snapDistance = this.calculateDistanceToFinalSnap(layoutManager, snapView)
                    if (snapDistance[0] != 0) {
                        it.smoothScrollBy(snapDistance[0], 0)
                    }
                }
            }
        }
    }

    /**
     * Spacing values are in dp and are converted on every getItemOffsets call.
     */
    class ItemSpacingDecoration : ItemDecoration() {

        var topSpacing = 0F

        var bottomSpacing = 0F

        /**
         * left part
         */
        private var startSpacing = 0F
        /**
         * Neighbouring items each take half of this, sharing one gap. At density 2, dpToPx(4) is
         * 8, giving 4 px per side. At density 1.75 it is 7, which becomes 3 per side and a 6 px
         * gap.
         */
        private var innerSpacing = 4F
        private var endSpacing = 12F

        /**
         * Converts dp to px.
         *
         * @param dp Density-independent pixels.
         * @return The raw (rounding deviation) pixel value of the conversion.
         */
        fun dpToPx(dp: Float) = (dp * Resources.getSystem().displayMetrics.density + 0.5F).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            val position = parent.getChildAdapterPosition(view)
            val lastPosition = parent.adapter?.let { it.itemCount - 1 } ?: 0

            // Branches are tested in order, so a single item at position 0 gets the first-item
            // offsets and not endSpacing. With an empty adapter, lastPosition is -1, so a view
            // reporting NO_POSITION falls into the end branch.
            when (position) {
                0 -> { // first item
                    // left part
                    outRect.left = dpToPx(startSpacing)
                    outRect.right = dpToPx(innerSpacing) / 2
                }

                lastPosition -> { // end item
                    outRect.left = dpToPx(innerSpacing) / 2
                    outRect.right = dpToPx(endSpacing)
                }

                else -> {
                    // inner
                    outRect.left = dpToPx(innerSpacing) / 2
                    outRect.right = dpToPx(innerSpacing) / 2
                }
            }

            // Top and bottom insets are the same for every item and default to 0.
            outRect.top = dpToPx(topSpacing)
            outRect.bottom = dpToPx(bottomSpacing)

        }

    }
}
