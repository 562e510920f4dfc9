/*
 * Flattens groups and their visible children into one run of adapter rows: each group row is
 * followed by its children while it is expanded. translate, getPosition, getGroupPosition and
 * getItemCount all walk the groups from the first on every call, using visibleChildCount.
 * mExpandGroupSet is the only expansion state, and setExpanded changes it together with the
 * matching insert or remove notifications. Taps captured at bind time reach onGroupClick, which
 * consults the listener before toggling the group.
 */
package com.jaltatia.uifoundation.list.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.uifoundation.list.viewholder.ListNodeInterface;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A RecyclerView adapter of groups that open to show their children. Groups come from
 * getGroupCount / getGroupItem; a group is open while it is in mExpandGroupSet and expandable.
 * Tapping a group tells the listener and, unless the listener intercepts, opens or folds it;
 * tapping a child tells the listener the child's index in its group.
 */
public abstract class BaseExpandableRecyclerViewAdapter<G extends ListNodeInterface.GroupNode,
        GVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These three types are how onCreateViewHolder and getItemViewType tell rows apart. Every
     * group row shares one holder type and every child row shares another.
     */
    public static final int VIEW_TYPE_GROUP = 0x40000000;
    public static final int VIEW_TYPE_CHILD = 0x40000001;
    public static final int VIEW_TYPE_EMPTY = 0x40000002;

    public interface GroupNode extends ListNodeInterface.GroupNode {
    }

    public interface ExpandableRecyclerViewOnClickListener<G> {
        boolean onGroupLongClicked(G group);

        /** Returning true keeps the group as it is. */
        boolean onInterceptGroupExpandEvent(G group, boolean isExpand);

        void onGroupExpandStatusChange(G group, boolean isExpand);

        void onGroupClicked(G group);

        void onChildClicked(G group, int childIndex);
    }

    public abstract static class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        /** Called when the group is bound or opened or folded. */
        public abstract void onFoldUnfold(boolean isExpand, RecyclerView.ViewHolder holder, ListNodeInterface.GroupNode groupItem);
    }

    /** A group holder with nothing to do on open and fold. */
    public static class BaseGroupViewHolderTemplate extends BaseGroupViewHolder {
        public BaseGroupViewHolderTemplate(View itemView) {
            super(itemView);
        }

        @Override
        public void onFoldUnfold(boolean isExpand, RecyclerView.ViewHolder holder, ListNodeInterface.GroupNode groupItem) {
        }
    }

    /**
     * Membership depends on G's equals and hashCode. A group found here still shows no children
     * unless it is expandable, because isExpanded checks both.
     */
    protected final Set<G> mExpandGroupSet = new HashSet<>();
    private ExpandableRecyclerViewOnClickListener<G> listener;
    private ViewProducer emptyViewProducer;

    /** The row shown in place of the groups while there are none. */
    public void setEmptyViewProducer(ViewProducer producer) {
        this.emptyViewProducer = producer;
        notifyDataSetChanged();
    }

    private boolean isShowingEmpty() {
        // With no producer set, zero groups simply give zero rows.
        return emptyViewProducer != null && getGroupCount() == 0;
    }

    public abstract int getGroupCount();

    public abstract G getGroupItem(int groupIndex);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    public abstract void onBindGroupViewHolder(GVH holder, G group, boolean isExpand);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindChildViewHolder(CVH holder, G group, int childIndex);

    public void onBindChildViewHolder(CVH holder, G group, int childIndex, List<Object> payloads) {
        // Payload binds fall back to a full bind unless a subclass overrides this to handle its
        // payloads.
        onBindChildViewHolder(holder, group, childIndex);
    }

    public void setListener(ExpandableRecyclerViewOnClickListener<G> listener) {
        this.listener = listener;
    }

    public boolean isGroupExpand(int groupIndex) {
        // An index outside the group range counts as folded rather than throwing.
        return groupIndex >= 0 && groupIndex < getGroupCount() && isExpanded(getGroupItem(groupIndex));
    }

    private boolean isExpanded(G group) {
        return group.isExpandable() && mExpandGroupSet.contains(group);
    }

    public void expandGroup(int groupIndex) {
        setExpanded(groupIndex, true);
    }

    public void foldGroup(int groupIndex) {
        setExpanded(groupIndex, false);
    }

    private void setExpanded(int groupIndex, boolean expand) {
        if (groupIndex < 0 || groupIndex >= getGroupCount()) {
            return;
        }
        G group = getGroupItem(groupIndex);
        // Out-of-range indexes, unexpandable groups and groups already in the wanted state return
        // early, so a no-op sends no notifications and no listener call.
        if (!group.isExpandable() || isExpanded(group) == expand) {
            return;
        }
        // The group's own row depends only on earlier groups, so its position is the same before
        // and after this change.
        int position = getPosition(groupIndex);
        if (expand) {
            // The set is updated before notifying so that getItemCount already counts the new
            // children when RecyclerView reads it. Removal below follows the same order.
            mExpandGroupSet.add(group);
            notifyItemRangeInserted(position + 1, group.getChildCount());
        } else {
            mExpandGroupSet.remove(group);
            notifyItemRangeRemoved(position + 1, group.getChildCount());
        }
        // Rebinding the group row lets onBindGroupViewHolder and onFoldUnfold show the new open or
        // folded state.
        notifyItemChanged(position);
        if (listener != null) {
            listener.onGroupExpandStatusChange(group, expand);
        }
    }

    public int getGroupIndex(G group) {
        for (int i = 0; i < getGroupCount(); i++) {
            // Groups are matched by equals in index order, and the first equal one wins. A miss
            // returns -1, which setExpanded ignores.
            if (getGroupItem(i).equals(group)) {
                return i;
            }
        }
        return -1;
    }

    /** The adapter position of the group at groupIndex. */
    public int getPosition(int groupIndex) {
        // With A open with 2 children, B folded and C after them, the rows of A, B and C start at
        // 0, 3 and 4.
        int position = 0;
        for (int i = 0; i < groupIndex && i < getGroupCount(); i++) {
            position += 1 + visibleChildCount(getGroupItem(i));
        }
        return position;
    }

    /** The index of the group the row at adapterPosition belongs to, or -1. */
    public int getGroupPosition(int adapterPosition) {
        // Negative positions and positions past the last row both give -1.
        int position = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            int rows = 1 + visibleChildCount(getGroupItem(i));
            if (adapterPosition < position + rows) {
                return adapterPosition < 0 ? -1 : i;
            }
            position += rows;
        }
        return -1;
    }

    private int visibleChildCount(G group) {
        return isExpanded(group) ? group.getChildCount() : 0;
    }

    /** {group index, child index (-1 for the group row)} of an adapter position. */
    protected int[] translate(int adapterPosition) {
        // In the example above, position 2 passes A's row 0 and falls within A's 2 children,
        // giving {0, 1}. Position 3 equals B's row and gives {1, -1}.
        int position = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            int children = visibleChildCount(getGroupItem(i));
            if (adapterPosition == position) {
                return new int[]{i, -1};
            }
            if (adapterPosition <= position + children) {
                return new int[]{i, adapterPosition - position - 1};
            }
            position += 1 + children;
        }
        // Positions past the last row map to {-1, -1}.
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        if (isShowingEmpty()) {
            return 1;
        }
        int count = 0;
        // Each group adds its own row plus its visible children. This is the same sum getPosition
        // uses, so the two agree.
        for (int i = 0; i < getGroupCount(); i++) {
            count += 1 + visibleChildCount(getGroupItem(i));
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowingEmpty()) {
            return VIEW_TYPE_EMPTY;
        }
        // A child index of -1 marks a group row. Out-of-range positions, which translate to {-1,
        // -1}, are also typed as group rows.
        return translate(position)[1] < 0 ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            // This type is only produced while isShowingEmpty holds, so the producer is non-null
            // here.
            return emptyViewProducer.onCreateMyViewHolder(parent);
        }
        return viewType == VIEW_TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The plain bind delegates with no payloads.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder.getItemViewType() == VIEW_TYPE_EMPTY) {
            emptyViewProducer.onBindMyViewHolder(holder);
            return;
        }
        int[] index = translate(position);
        if (index[0] < 0) {
            // A position that maps to no group binds nothing.
            return;
        }
        final G group = getGroupItem(index[0]);
        if (index[1] < 0) {
            GVH groupHolder = (GVH) holder;
            boolean expanded = isExpanded(group);
            onBindGroupViewHolder(groupHolder, group, expanded);
            groupHolder.onFoldUnfold(expanded, groupHolder, group);
            // Holders are reused for other groups, so the click listeners are set again on every
            // bind, each capturing this row's group.
            holder.itemView.setOnClickListener(v -> onGroupClick(group));
            // A long press is consumed only when the listener returns true. Without a listener it
            // returns false.
            holder.itemView.setOnLongClickListener(v -> listener != null && listener.onGroupLongClicked(group));
        } else {
            final int childIndex = index[1];
            // Set before the bind, so that a row whose whole view is its check region keeps the
            // listener the subclass gives it.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onChildClicked(group, childIndex);
                }
            });
            onBindChildViewHolder((CVH) holder, group, childIndex, payloads);
        }
    }

    /**
     * The listener hears every tap, even on groups that cannot open. The intercept check then gets
     * the group's current open state.
     */
    private void onGroupClick(G group) {
        if (listener != null) {
            listener.onGroupClicked(group);
        }
        if (!group.isExpandable()) {
            return;
        }
        boolean expanded = isExpanded(group);
        if (listener != null && listener.onInterceptGroupExpandEvent(group, expanded)) {
            return;
        }
        // The index is looked up again by equals because the captured group may have moved since
        // the bind.
        setExpanded(getGroupIndex(group), !expanded);
    }
}
