/*
 * Adapts ItemTouchHelper to the group list. Vertical drags are allowed and swipes are not. Each
 * framework hook becomes a DragCallback call with adapter positions, and the adapter reorders its
 * data in onMove. Because long-press dragging is off, a drag begins only when a holder is passed
 * to ItemTouchHelper.startDrag, which is what GroupDragListener carries.
 */
package drag;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder of the group list (for GroupSelectPopupWindow and
 * GroupListAdapter): rows move up and down only, a drag starts from a row's drag icon (no long
 * press), and each move, lift/drop and release is handed to the {@link DragCallback}.
 */
public class GroupDragSupport extends ItemTouchHelper.Callback {

    public interface DragCallback {
        void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

        /**
         * The return value is handed back to ItemTouchHelper. True means the rows were swapped and
         * the drag continues from the new position.
         */
        boolean onMove(int fromPosition, int toPosition);

        void onClearView(int pos);
    }

    /**
     * This is how a row hands its holder up to start a drag, since long press starts none.
     */
    public interface GroupDragListener {
        void onStartDrag(RecyclerView.ViewHolder holder);
    }

    private final DragCallback callback;

    public GroupDragSupport(DragCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so onSwiped below is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return callback.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The framework's own handling runs first, then the callback. The callback hears the idle
        // state with a null holder when the row is dropped.
        super.onSelectedChanged(viewHolder, actionState);
        callback.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // If the row was removed meanwhile, the adapter position can be RecyclerView.NO_POSITION
        // (-1).
        callback.onClearView(viewHolder.getAdapterPosition());
    }
}
