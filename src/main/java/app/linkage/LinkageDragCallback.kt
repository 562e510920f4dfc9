/*
 * Drag-to-reorder for the linkage list, working directly on the same scene and rule lists that the
 * adapter reads, so a move here changes the data first and then tells the adapter. Adapter
 * positions map to list indices as in LinkageListAdapter: scenes sit at 1..N and rules at
 * N+2..N+M+1, or rules sit at 1..M when there are no scenes. During a drag, onMove records the
 * first source position and the latest target. onSelectedChanged wobbles the dragged row and
 * reports the start and end positions to MoveListener, and clearView clears the recorded
 * positions.
 */
package app.linkage

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneListBean
import com.jaltatia.tplinkageimplmodule.bean.LinkageRuleListBean
import schedule.inRange
import schedule.moveItem

/**
 * ItemTouchHelper callback that supports drag-reorder within the
 * linkage list, keeping scenes and rules in their own groups.
 */
class LinkageDragCallback(
    private val scenes: MutableList<LinkageSceneListBean>,
    private val rules: MutableList<LinkageRuleListBean>
) : ItemTouchHelper.Callback() {

    /**
     * Returned by isLongPressDragEnabled; setting it to false stops a long press from starting a
     * drag.
     */
    var dragEnabled = true
    var moveListener: MoveListener? = null

    private var draggedHolder: RecyclerView.ViewHolder? = null
    private var rotationAnimator: ObjectAnimator? = null
    private var canMove = true
    private var startPos = -1
    private var endPos = -1

    interface MoveListener {
        fun onDragStateChanged(active: Boolean, from: Int, to: Int)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    /**
     * Prevents dragging items across the scene / rule boundary.
     */
    private fun isSameGroupMove(from: Int, to: Int): Boolean {
        val sceneCount = scenes.size
        val ruleCount = rules.size
        // Example with 3 scenes and 2 rules: scene rows are 1..3, the rule header is 4 and rule
        // rows are 5..6, so 1..3 and 5..6 are the two bound pairs passed to inRange.
        return if (sceneCount > 0) {
            inRange(from, to, 1, sceneCount) ||
            inRange(from, to, sceneCount + 2, sceneCount + ruleCount + 1)
        } else {
            inRange(from, to, 1, ruleCount)
        }
    }

    private fun startRotation(view: View) {
        // Keyframes swing the row to 3 and -3 degrees and back to 0 every 300 ms, repeating until
        // the idle state stops it.
        val rotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 3f, 0f, -3f, 0f)
        rotation.duration = 300
        rotation.interpolator = LinearInterpolator()
        rotation.repeatCount = ValueAnimator.INFINITE
        rotation.start()
        rotationAnimator = rotation
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        when (actionState) {
            ItemTouchHelper.ACTION_STATE_IDLE -> {
                canMove = true
                if (draggedHolder != null) {
                    // Setting repeatCount to 0 lets the running cycle finish, and because the
                    // cycle ends on 0 degrees the row settles upright.
                    rotationAnimator?.repeatCount = 0
                    rotationAnimator = null
                    draggedHolder = null
                }
                moveListener?.onDragStateChanged(false, startPos, endPos)
            }
            ItemTouchHelper.ACTION_STATE_DRAG -> {
                canMove = true
                // The null check keeps a repeated drag state from starting a second animator on
                // the same row; onMove has not yet recorded positions for this drag at this point.
                if (draggedHolder == null && viewHolder != null) {
                    draggedHolder = viewHolder
                    startRotation(viewHolder.itemView)
                    moveListener?.onDragStateChanged(true, startPos, endPos)
                }
            }
        }
    }

    override fun isLongPressDragEnabled(): Boolean = dragEnabled

    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false stops the dragged row from dropping across a header or into the other
        // group.
        canMove = isSameGroupMove(current.adapterPosition, target.adapterPosition)
        return canMove
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // onMove always sets both values together, so this reset happens only after a drag that
        // actually moved, leaving -1 for the next drag's first onMove.
        if (startPos != -1 && endPos != -1) {
            startPos = -1
            endPos = -1
        }
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Scene rows and rule rows both use SceneViewHolder, so both can move up or down; headers
        // get no flags and cannot be dragged or swiped.
        return if (viewHolder is SceneViewHolder) {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        } else {
            0
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (from == to) return false
        // Only the first move of a drag fixes startPos, while endPos follows each step, so a drag
        // from 1 through 2 to 3 reports 1 and 3.
        if (startPos == -1) startPos = from
        endPos = to

        val sceneCount = scenes.size
        if (sceneCount > 0) {
            // Example with 3 scenes: moving row 2 to row 3 moves scene index 1 to 2, and moving
            // rule row 5 to 6 maps to rule indices 0 and 1 through the sceneCount + 2 offset.
            if (inRange(from, to, 1, sceneCount)) {
                moveItem(scenes, from - 1, to - 1)
            } else {
                moveItem(rules, from - sceneCount - 2, to - sceneCount - 2)
            }
        } else {
            moveItem(rules, from - 1, to - 1)
        }
        // The lists are already reordered at this point, so the adapter only animates the row, and
        // later binds read the new order.
        recyclerView.adapter?.notifyItemMoved(from, to)
        return true
    }
}
