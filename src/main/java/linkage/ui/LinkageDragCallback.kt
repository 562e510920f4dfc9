/*
 * Lets the user reorder scene cards by long-press drag through ItemTouchHelper. Each move shifts
 * the list that callback.getItems() returns and then reports the positions to
 * callback.onItemMoved. Only LinkageViewHolder cards get movement flags and only they can be drop
 * targets. While a card is dragged, its vertical offset is limited by column and it is raised by
 * an elevation. The state listener hears true at drag start and false at idle. Swiping is off,
 * since the swipe flags are 0.
 */
package linkage.ui

import android.graphics.Canvas
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.dimen as DimenRes
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import androidx.core.view.ViewCompat
import java.util.Collections

class LinkageDragCallback(
    private val callback: LinkageListCallback,
) : ItemTouchHelper.Callback() {
    private var stateListener: OnStateChangeListener? = null
    private var enabled = true
    /**
     * Stays 0 unless the layout is a two-span GridLayoutManager; at 0, clampOffset pins every dY
     * to 0, so cards cannot be dragged up or down.
     */
    var maxOffset: Float = 0f
    private var selectedHolder: RecyclerView.ViewHolder? = null

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Only scene cards move; other cards of the same list (devices) stay where they are.
        if (viewHolder !is LinkageViewHolder) return 0
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager && layoutManager.spanCount == 2 && viewHolder is LinkageViewHolder) {
            val layoutParams = viewHolder.cardView.layoutParams as? ViewGroup.MarginLayoutParams
            // Two card heights, each with the card view's bottom margin; a 300 px item with a 20
            // px margin gives (300 + 20) * 2 = 640.
            maxOffset = (viewHolder.itemView.height + (layoutParams?.bottomMargin
                ?: 0).toFloat()) * 2
        }
        return makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, clampOffset(viewHolder, dY), actionState, isCurrentlyActive)
    }

    fun clampOffset(
        viewHolder: RecyclerView.ViewHolder,
        dY: Float
    ): Float {
        // Even positions may only go down, by up to maxOffset, and odd ones only up; with
        // maxOffset 640, an even card at dY -50 gives 0 and at 700 gives 640, while an odd card at
        // dY 30 gives 0 and at -700 gives -640. NO_POSITION (-1) gives -1 % 2 = -1, so dY passes
        // through unchanged.
        return when(viewHolder.adapterPosition % 2){
            0 -> when {
                dY <= 0f -> 0f
                dY >= maxOffset -> maxOffset
                else -> dY
            }
            1 -> when {
                dY >= 0f -> 0f
                dY <= -maxOffset -> -maxOffset
                else -> dY
            }
            else -> dY
        }
    }

    override fun isLongPressDragEnabled(): Boolean = true

    /** A scene takes the place of another scene only. */
    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = target is LinkageViewHolder

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // The list is shifted before onItemMoved is called, so the callback already sees the new
        // order.
        swapItems(callback.getItems(), viewHolder.adapterPosition, target.adapterPosition)
        callback.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    /**
     * Moves the item at from to to by swapping neighbours, so the items between shift by one; from
     * 1 to 4 turns [A,B,C,D,E] into [A,C,D,E,B], and from == to leaves the list as it is.
     */
    fun swapItems(list: List<LinkageSceneInHomeBean>, from: Int, to: Int) {
        if (from < to) {
            for (i in from until to) {
                Collections.swap(list, i, i + 1)
            }
        } else if (from > to) {
            for (i in from downTo (to + 1)) {
                Collections.swap(list, i, i - 1)
            }
        }
    }

    override fun onSelectedChanged(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int
    ) {
        when(actionState) {
            ItemTouchHelper.ACTION_STATE_DRAG -> {
                enabled = true
                // Only the first holder is raised; repeated drag reports keep the elevation on
                // that holder.
                if (selectedHolder == null && viewHolder != null) {
                    selectedHolder = viewHolder
                    val itemView = viewHolder.itemView
                    ViewCompat.setElevation(itemView, itemView.resources.getDimensionPixelOffset(DimenRes.linkage_manager_margin_large).toFloat())
                }
                stateListener?.onStateChanged(true)
            }
            ItemTouchHelper.ACTION_STATE_IDLE -> {
                enabled = true
                // Drops the raised card back to elevation 0 and clears the reference, so the next
                // drag can raise a new one.
                selectedHolder?.let {
                    selectedHolder = null
                    ViewCompat.setElevation(it.itemView, 0f)
                }
                // Called on idle with false; drag start reports true.
                stateListener?.onStateChanged(false)
            }
        }
    }

    /**
     * Never called, because getMovementFlags gives no swipe directions.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    fun setStateListener(listener: OnStateChangeListener?) {
        stateListener = listener
    }

    interface OnStateChangeListener {
        fun onStateChanged(isDragging: Boolean)
    }
}
