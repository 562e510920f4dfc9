/*
 * Lays out groups as one flat list in which each group takes a header row followed by one row per
 * item. It converts between flat positions, (group, child) pairs and adapter positions, and a
 * leading header row shifts every adapter position by getHeaderCount. Subclasses supply the
 * groups, the index of an event and the ItemEventDelegate. Click, long-click and check calls are
 * forwarded to that delegate. Partial refreshes pass one of four identity payload objects to
 * notifyItemChanged, so bind code can tell which aspect changed, while refreshItem rebinds a whole
 * header row.
 */
package com.jaltatia.filelistplaybackimpl.filelist;

import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.BaseThumbDownloadViewModel;
import androidx.core.content.ContextCompat;

import com.jaltatia.filelistplaybackimpl.bean.BaseGroupInfo;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter;
import com.jaltatia.uifoundation.list.listener.RecyclerViewDragSelectTouchListener;

import com.melsaro.ipc.R;

import pridetor.CloudStoragePlaybackViewModel;

import java.util.ArrayList;

public abstract class GroupedListAdapter<GroupInfo extends BaseGroupInfo<?>> extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

    public static final String TAG = "a";
    /**
     * Payload tokens compared by reference: refreshExpandItem sends payloadToggle,
     * refreshSelectItem payloadSelection, setSelectedEvent payloadEvent and refreshItemState
     * payloadCheck.
     */
    public final Object payloadToggle = new Object();
    public final Object payloadSelection = new Object();
    public final Object payloadEvent = new Object();
    public final Object payloadCheck = new Object();
    /** The list scrolls: covers wait until it stops (set by the file list's scroll state). */
    public boolean editMode = false;
    public boolean selectable;
    /** A select list: a tap checks or unchecks an item instead of playing it. */
    public boolean selectionActive;
    public CloudStoragePlaybackViewModel eventHandler;
    public BaseThumbDownloadViewModel viewCallback;
    public RecyclerViewDragSelectTouchListener dragSelectListener;
    public boolean showSelectBox = false;
    public ItemEventDelegate delegate;
    public CloudStorageEvent selectedEvent = null;

    public GroupedListAdapter(boolean isSelectable, CloudStoragePlaybackViewModel viewModel, BaseThumbDownloadViewModel thumbDownloadViewModel) {
        selectable = isSelectable;
        selectionActive = isSelectable;
        eventHandler = viewModel;
        viewCallback = thumbDownloadViewModel;
        // This runs inside the constructor, so a subclass override executes before the subclass's
        // own field initializers and must not rely on them. It must not return null, because the
        // forwarding methods dereference delegate without a check.
        delegate = createDelegate();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public boolean hasHeaderView() {
        return getHeaderCount() > 0;
    }

    /** The adapter position of a flat list position (one more when a header row is shown). */
    public int getAdapterPosition(int position) {
        return position + getHeaderCount();
    }

    public abstract ArrayList<GroupInfo> getGroups();

    public void dispatchItemClick(View view, RecyclerView.ViewHolder holder, final CloudStorageEvent event) {
        delegate.onItemClick(view, holder, event);
    }

    public void dispatchItemLongClick(View view, RecyclerView.ViewHolder holder, final CloudStorageEvent event) {
        delegate.onItemLongClick(view, holder, event);
    }

    /**
     * Flat position of a child, counting one header row per group: with sizes [3,2], (1,0) gives 1
     * + 3 + 1 = 5, the row after group 1's header at 4. The result leaves out any leading header
     * row, so callers pass it through getAdapterPosition before notifying.
     */
    public int getFlatPosition(int groupPosition, int childPosition) {
        return groupPosition + getItemOffset(groupPosition, childPosition) + 1;
    }

    /**
     * Adds the child counts of all groups before groupPosition to childPosition, with no header
     * rows counted; group indexes past the end of the list add nothing. With sizes [3,2], (1,1)
     * gives 3 + 1 = 4.
     */
    public int getItemOffset(int groupPosition, int childPosition) {
        ArrayList<GroupInfo> groups = getGroups();
        int offset = childPosition;
        for (int i = 0; i < groupPosition; i++) {
            if (i < groups.size()) {
                offset += groups.get(i).getItemInfos().size();
            }
        }
        return offset;
    }

    /**
     * Counts children only; group header rows and the leading header are not included, so the
     * result is smaller than the number of flat rows.
     */
    public int getTotalItemCount() {
        int acc = 0;
        for (GroupInfo group : getGroups()) {
            acc += group.getItemInfos().size();
        }
        return acc;
    }

    /**
     * Converts a flat position (header rows counted, leading header not) to Point(group, child); a
     * group header row gives child -1 and throws, for example position 4 with sizes [3,2].
     */
    public Point getPointForPosition(int position) {
        int[] gc = getGroupAndChildRaw(position);
        if (gc == null || gc.length < 2 || gc[0] < 0 || gc[1] < 0) {
            throw new IllegalStateException("Could not find related position " + position + " total num " + getTotalItemCount());
        } else {
            return new Point(gc[0], gc[1]);
        }
    }

    /**
     * Takes an adapter position, drops the leading header row if shown, then walks the groups
     * subtracting each group's 1 + size. The +1 shift and the final -1 let a position on a group's
     * last child land exactly on zero, where the pos == 0 branch catches it. With sizes [3,2] and
     * no header: 0 gives {0,-1} (header), 3 gives {0,2}, 4 gives {1,-1} and 5 gives {1,0}.
     */
    public int[] getGroupAndChild(int position) {
        int pos = hasHeaderView() ? (position - 1) : position;
        pos += 1;
        // yields child 0 when no group matches
        int childPosition = 1;
        int groupPosition = 0;
        ArrayList<GroupInfo> groups = getGroups();
        for (int i = 0; i < groups.size(); i++) {
            int groupElementCount = 1 + groups.get(i).getItemInfos().size();
            if (pos - groupElementCount >= 0) {
                pos -= groupElementCount;
                if (pos == 0) {
                    groupPosition = i;
                    childPosition = groups.get(i).getItemInfos().size();
                    break;
                }
            } else {
                pos--;
                groupPosition = i;
                childPosition = pos;
                break;
            }
        }
        return new int[]{groupPosition, childPosition - 1};
    }

    /**
     * Works on a flat position without the leading header: pos accumulates each group's end row,
     * and at the first group whose end passes position the child is size minus the rows left over,
     * so a header row gives -1. With sizes [3,2], 5 gives {1,0} and 4 gives {1,-1}; a position
     * past the end leaves the last group with child 0.
     */
    public int[] getGroupAndChildRaw(int position) {
        int childPosition = 0;
        int groupPosition = 0;
        int pos = 0;
        ArrayList<GroupInfo> groups = getGroups();
        for (int i = 0; i < groups.size(); i++) {
            pos += 1 + groups.get(i).getItemInfos().size();
            groupPosition = i;
            if (pos > position) {
                pos -= position;
                childPosition = groups.get(i).getItemInfos().size() - pos;
                break;
            }
        }
        return new int[]{groupPosition, childPosition};
    }

    /**
     * Starts from a guess at the group (the last group when position is at or beyond the child
     * count) and walks down to the nearest group whose header row, at its item offset plus its
     * group index, is at or before position. The row is a header only if it equals that header
     * position: with sizes [3,2], 4 is true and 6 is false.
     */
    public boolean isGroupHeader(int position) {
        position = hasHeaderView() ? (position - 1) : position;
        int groupIndex;
        if (position >= getTotalItemCount()) {
            groupIndex = getGroups().size() - 1;
        } else {
            groupIndex = getGroupAndChildRaw(position)[0];
        }
        // The loop body is empty; all the work, including the decrement, is in the header and
        // condition.
        for (; groupIndex >= 0 && getItemOffset(groupIndex, 0) + groupIndex > position; groupIndex--) {
        }
        return getItemOffset(groupIndex, 0) + groupIndex == position;
    }

    /**
     * Point.x is the group and Point.y the child; the flat position is shifted for the leading
     * header before notifying.
     */
    public void refreshSelectItem(Point position) {
        int targetPosition = getAdapterPosition(getFlatPosition(position.x, position.y));
        notifyItemChanged(targetPosition, payloadSelection);
    }

    public void refreshExpandItem(Point position) {
        int targetPosition = getAdapterPosition(getFlatPosition(position.x, position.y));
        notifyItemChanged(targetPosition, payloadToggle);
    }

    /**
     * Unlike the Point-based refreshes, the position reaches notifyItemChanged unmapped, so
     * callers must already pass an adapter position.
     */
    public void refreshItemState(int position) {
        notifyItemChanged(position, payloadCheck);
    }

    public void dispatchCheckChanged(RecyclerView.ViewHolder holder, final CloudStorageEvent event, int position) {
        delegate.onItemCheckChanged(holder, event, position);
    }

    public void setDragSelectListener(RecyclerViewDragSelectTouchListener listener) {
        dragSelectListener = listener;
    }

    public abstract void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    public abstract int getEventIndex(CloudStorageEvent event);

    public abstract ItemEventDelegate createDelegate();

    public void setShowSelectBox(boolean showSelectBox) {
        this.showSelectBox = showSelectBox;
    }

    /**
     * Later dispatch calls go to the fresh instance from createDelegate; the old delegate is no
     * longer reachable from the adapter.
     */
    public void resetDelegate() {
        delegate = createDelegate();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * This is an identity check, not equals. The old index is read before selectedEvent is
     * replaced, because it cannot be found afterwards. On the first call getEventIndex receives
     * null.
     */
    public void setSelectedEvent(CloudStorageEvent event) {
        if (event == selectedEvent) return;
        int prevIndex = getEventIndex(selectedEvent);
        selectedEvent = event;
        if (prevIndex >= 0) {
            notifyItemChanged(getAdapterPosition(prevIndex), payloadEvent);
        }
        if (getEventIndex(event) >= 0) {
            notifyItemChanged(getAdapterPosition(getEventIndex(event)), payloadEvent);
        }
    }

    /**
     * The flat position of child 0, minus one, is the group's header row. With sizes [3,2],
     * refreshItem(1) gives 5 - 1 = 4. This is a full rebind with no payload, and the position is
     * mapped through getAdapterPosition.
     */
    public void refreshItem(int position) {
        notifyItemChanged(getAdapterPosition(getFlatPosition(position, 0) - 1));
    }

    /**
     * Holder for a group header row; the title view is looked up once when the holder is created.
     */
    public static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.rc);
        }

        /**
         * Reads the orientation at call time, so a holder themed before a rotation keeps its old
         * title colour until this runs again; the background colour is the same in both
         * orientations.
         */
        public void applyTheme() {
           if (TPScreenUtils.isLandscape(BaseApplication.instance)) {
               titleText.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.T));
           } else {
               titleText.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.h));
           }
            itemView.setBackgroundColor(ContextCompat.getColor(BaseApplication.instance, R.color.S));
        }
    }

    /**
     * Default delegate whose three callbacks do nothing; createDelegate can return a subclass that
     * overrides only the events it needs.
     */
    public static class ItemEventDelegate {

        public void onItemClick(View view, RecyclerView.ViewHolder holder, final CloudStorageEvent event) {
        }

        public void onItemLongClick(View view, RecyclerView.ViewHolder holder, final CloudStorageEvent event) {
        }

        public void onItemCheckChanged(RecyclerView.ViewHolder holder, final CloudStorageEvent event, int position) {
        }
    }
}
