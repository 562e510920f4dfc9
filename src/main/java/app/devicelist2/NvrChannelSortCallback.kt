/*
 * Drives drag reordering of the NVR channel list through ItemTouchHelper. getMovementFlags allows
 * dragging in all four directions and grants no swipe directions. Because long-press drag is off,
 * a drag begins only when startDrag is called elsewhere. Each move is forwarded to the adapter's
 * moveItem. The row is raised while it is being dragged and lowered again in clearView.
 */
package app.devicelist2

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.melsaro.ipc.R.dimen as DimenRes
import com.jaltatia.devmanager.ui.devicelist.NVRChannelListSortActivity
import androidx.core.view.ViewCompat

class NvrChannelSortCallback(channelListAdapter: NVRChannelListSortActivity.ChannelSortAdapter) : ItemTouchHelper.Callback() {

    private var adapter: NVRChannelListSortActivity.ChannelSortAdapter = channelListAdapter

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT

        return makeMovementFlags(dragFlags, 0)
    }

    override fun isLongPressDragEnabled(): Boolean {
        // Drag must be started explicitly through ItemTouchHelper.startDrag.
        return false
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
        adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        // Returning true lets ItemTouchHelper continue tracking the row from its new position.
        return true
    }

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {

    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Undoes the elevation set in onSelectedChanged once the row is dropped.
        ViewCompat.setElevation(viewHolder.itemView, 0f)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // On release the state is IDLE with a null holder, so elevation is only raised when a drag
        // begins.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            viewHolder.itemView.let { itemView ->
                ViewCompat.setElevation(itemView, itemView.resources.getDimensionPixelOffset(DimenRes.dragElevation).toFloat())
            }
        }
    }
}
