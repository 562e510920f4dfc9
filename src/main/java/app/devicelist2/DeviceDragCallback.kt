/*
 * Lets device cards be reordered by drag in a RecyclerView whose rows count from 1. Selected
 * devices come first; when the device list is not empty, one extra row and then the second device
 * list follow. canDropOver checks each target with isMoveAllowed so a card never crosses between
 * the two blocks, and onChildDraw uses that answer to pin a refused card in place. onMove moves
 * the item in its backing list, mirrors the move in onlineDevices and widens a touched span, which
 * clearView reports through updateProgress when the drag ends. onSelectedChanged starts and stops
 * a looping wobble on the dragged card and tells the StateListener.
 */
package app.devicelist2

import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import java.util.Collections
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import ui.devicelist2.AddDeviceAdapter
import ui.devicelist2.DeviceListItemHolder

class DeviceDragCallback(private val adapterCallback: DeviceListView) : ItemTouchHelper.Callback() {

    /**
     * Told true once a drag picks up a card and false on every return to idle.
     */
    interface StateListener {
        fun onStateChanged(active: Boolean)
    }

    /**
     * Card being dragged; while it is non-null the wobble is already running, so further drag
     * callbacks do not start a second one.
     */
    private var selectedViewHolder: RecyclerView.ViewHolder? = null
    /**
     * Lowest and highest adapter positions touched by onMove during the current drag; -1 means no
     * move yet.
     */
    private var minPosition: Int = -1
    private var maxPosition: Int = -1
    private var rotateAnimator: ObjectAnimator? = null
    private var longPressDragEnabled = true
    private var swipeListener: StateListener? = null

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        when (actionState) {
            ItemTouchHelper.ACTION_STATE_DRAG -> {
                moveAllowed = true
                // Only the first drag callback for a card records it and starts the wobble.
                if (selectedViewHolder == null && viewHolder != null) {
                    selectedViewHolder = viewHolder
                    starRotateAnimation(viewHolder.itemView)
                    swipeListener?.onStateChanged(true)
                }
            }
            ItemTouchHelper.ACTION_STATE_IDLE -> {
                moveAllowed = true
                if (selectedViewHolder != null) {
                    // Dropping the repeat count ends the loop, and the animator finishes on its
                    // last keyframe, rotation 0.
                    rotateAnimator?.repeatCount = 0
                    rotateAnimator = null
                    selectedViewHolder = null
                }
                // Sent on every idle, whether or not a card was held.
                swipeListener?.onStateChanged(false)
            }
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    private var moveAllowed = true

    /**
     * Allows a move only when both positions lie in 1..totalCount and, if the device list is not
     * empty, in the same block. Without AddDeviceAdapter, rows 1..selectedSize form one block and
     * rows above selectedSize + 1 the other. For example, with 2 selected and 3 devices,
     * totalCount is 6, rows 1–2 and 4–6 move among themselves, and row 3 never moves. With
     * AddDeviceAdapter only rows above selectedSize + 2 pass, so with the same sizes totalCount is
     * 7 and only rows 5–7 move. With an empty device list any in-range pair passes.
     */
    fun isMoveAllowed(fromPos: Int, toPos: Int, recyclerView: RecyclerView): Boolean {
        val adapter = recyclerView.adapter
        val selectedSize = adapterCallback.selectedDevices.size
        val devicesSize = adapterCallback.devices.size
        // The second list is preceded by one extra row when it is not empty
        val devicesListCount = if (devicesSize > 0) devicesSize + 1 else 0
        val totalCount =
            selectedSize + devicesListCount + if (adapter is AddDeviceAdapter) 1 else 0
        return isInRange(fromPos, totalCount) && isInRange(toPos, totalCount).let {
            if (it) {
                if (devicesSize > 0) {
                    if (adapter is AddDeviceAdapter)  !(fromPos - 2 <= selectedSize || toPos - 2 <= selectedSize) else {
                        val fromPos2 = fromPos - 1
                        val toPos2 = toPos - 1
                        (fromPos2 < selectedSize && toPos2 < selectedSize) || (fromPos2 > selectedSize && toPos2 > selectedSize)
                    }
                } else true
            } else false
        }

    }

    /**
     * Positions start at 1, so position 0 is never in range; the upper bound is inclusive.
     */
    fun isInRange(position: Int, maxCount: Int): Boolean {
        return position >= 1 && position <= maxCount
    }

    /**
     * Rocks the view 3° each way around 0 every 300 ms and loops until repeatCount is lowered; it
     * replaces any animator held before.
     */
    fun starRotateAnimation(itemView: View) {
        rotateAnimator =
            ObjectAnimator.ofFloat(itemView, "rotation", 0f, 3f, 0f, -3f, 0f).apply {
                duration = 300
                interpolator = LinearInterpolator()
                repeatCount = ObjectAnimator.INFINITE
                start()
            }
    }

    /**
     * ItemTouchHelper reads this to decide whether a long press starts a drag.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return longPressDragEnabled
    }

    fun setLongPressDragEnabled(enable: Boolean) {
        longPressDragEnabled = enable
    }

    /**
     * False drops what a drag cut short by a new list left: the card's wobble, the card and the
     * touched span.
     */
    fun setDragStarted(started: Boolean) {
        // Passing true leaves every field as it is.
        if (!started) {
            rotateAnimator?.repeatCount = 0
            rotateAnimator = null
            selectedViewHolder = null
            minPosition = -1
            maxPosition = -1
        }
    }

    fun setSwipeListener(swipeListener: StateListener?) {
        this.swipeListener = swipeListener
    }

    /**
     * While the finger is down and the last target was refused, the card is drawn with zero
     * offset, so it stays in its own slot instead of following the finger.
     */
    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (isCurrentlyActive && !moveAllowed) {
            super.onChildDraw(
                canvas,
                recyclerView,
                viewHolder,
                0f,
                0f,
                actionState,
                true
            )
        } else {
            super.onChildDraw(
                canvas,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }

    /**
     * Shifts one element from fromPosition to toPosition by adjacent swaps, keeping the others in
     * order; for example, moving index 1 to 3 in [a, b, c, d] gives [a, c, d, b]. Equal positions
     * leave the list unchanged.
     */
    fun moveItem(list: MutableList<DeviceForList>, fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(list, i, i + 1)
            }
        } else if (fromPosition > toPosition) {
            for (i in fromPosition downTo (toPosition + 1)) {
                Collections.swap(list, i, i - 1)
            }
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val selectedDevices = adapterCallback.selectedDevices
        val devices = adapterCallback.devices
        val onlineDevices = adapterCallback.onlineDevices
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        // Returning false tells ItemTouchHelper nothing moved.
        if (fromPosition == toPosition) {
            return false
        } else {
            // Widens the span of positions touched during this drag; for example, moves 3→4 then
            // 4→6 leave 3 and 6.
            minPosition =
                if (minPosition == -1) min(fromPosition, toPosition) else Math.min(
                    Math.min(
                        fromPosition,
                        toPosition
                    ), minPosition
                )
            maxPosition =
                if (maxPosition == -1) max(fromPosition, toPosition) else max(
                    max(
                        fromPosition,
                        toPosition
                    ), maxPosition
                )
            val selectedDevicesSize = selectedDevices.size
            // Row 1 holds selectedDevices[0], so one is subtracted. canDropOver has already kept
            // both rows in one block, so testing fromPos alone picks the list.
            val fromPos = fromPosition - 1
            val toPos = toPosition - 1
            if (fromPos < selectedDevicesSize) {
                moveItem(selectedDevices, fromPos, toPos)
            } else {
                // Also skips the row before the device list, plus one more row under
                // AddDeviceAdapter; for example, with 2 selected devices, row 4 becomes
                // devices[0], or row 5 does under AddDeviceAdapter.
                var fromIndex = fromPos - selectedDevicesSize - 1
                var toIndex = toPos - selectedDevicesSize - 1
                if (recyclerView.adapter is AddDeviceAdapter) {
                    fromIndex--
                    toIndex--
                }
                // The online indices are found before devices is reordered, because afterwards the
                // same indices point at other items. The move is mirrored only when both devices
                // are in onlineDevices.
                val onlineFormIndex = onlineDevices.indexOf(devices[fromIndex])
                val onlineToIndex = onlineDevices.indexOf(devices[toIndex])
                moveItem(
                    devices,
                    fromIndex,
                    toIndex
                )
                if (onlineFormIndex >= 0 && onlineToIndex >= 0) {
                    moveItem(onlineDevices, onlineFormIndex, onlineToIndex)
                }
            }
            // Reports adapter positions, not list indices.
            adapterCallback.onItemChanged(fromPosition, toPosition)
            return true
        }
    }

    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Only a device card is a place to drop on: a card of another adapter in the same list
        // (the home page's scenes) numbers its positions from 0 in that adapter.
        moveAllowed = target is DeviceListItemHolder && isMoveAllowed(
            current.adapterPosition,
            target.adapterPosition,
            recyclerView
        )
        // Kept for onChildDraw, which pins the card while this is false.
        return moveAllowed
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        // Skipped when the drag ended without a move. The start is the smaller bound and the count
        // covers both ends; for example, 3 and 6 give updateProgress(3, 4).
        if (minPosition != -1 && maxPosition != -1) {
            adapterCallback.updateProgress(
                Math.min(min(this.minPosition, maxPosition), min(minPosition, maxPosition)),
                abs(this.minPosition - maxPosition) + 1
            )
            minPosition = -1
            this.maxPosition = -1
        }
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Rows that are not device cards can't be dragged.
        return if (viewHolder !is DeviceListItemHolder) {
            0
        } else {
            val layoutManager: RecyclerView.LayoutManager? =
                recyclerView.layoutManager
            // GridLayoutManager is tested first because it extends LinearLayoutManager.
            when (layoutManager) {
                is GridLayoutManager -> {
                    // 12 or 3 is LEFT | RIGHT | UP | DOWN in ItemTouchHelper's flags, so grid
                    // cards drag in all four directions and have no swipe.
                    makeMovementFlags(
                        12 or 3,
                        0
                    )
                }
                is LinearLayoutManager -> {
                    val orientation = layoutManager.orientation
                    // Orientation 0 is horizontal and 1 vertical; cards drag along the list's
                    // axis, and the swipe flags take the cross axis.
                    val dragFlags = when (orientation) {
                        0 -> 12
                        1 -> 3
                        else -> 0
                    }
                    val swipeFlags = when (orientation) {
                        0 -> 3
                        1 -> 12
                        else -> 0
                    }
                    makeMovementFlags(dragFlags, swipeFlags)
                }
                else -> {
                    0
                }
            }
        }
    }
}
