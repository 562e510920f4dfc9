/*
 * Keeps a set of checked group-child pairs for an expandable list and draws group and child rows
 * from it. The group mode is worked out on every bind by counting checked children. Taps on a
 * holder's checkable region, set at bind time, pass through the intercept hooks. They then go
 * through setGroupChecked or setChildChecked, and afterCheckChanged rebinds all rows and notifies.
 * setItemChecked takes the same path for code that checks an item by value.
 */
package com.jaltatia.uifoundation.list.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.uifoundation.list.viewholder.ListNodeInterface;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * An expandable list whose groups and children can be checked. What is checked is a set of
 * CheckedItem: a group with a child, or a group alone (child null) when it has no children to
 * pick. Tapping a holder's checkable region checks or unchecks its row (a group row does so for
 * all its children), unless the subclass intercepts. A group shows mode 0 (none), 1 (some
 * children) or 2 (all). In single-check mode checking a row unchecks the others.
 */
public abstract class CheckableExpandableRecyclerViewAdapter<G extends ListNodeInterface.CheckableGroupItem<C>, C,
        GVH extends CheckableExpandableRecyclerViewAdapter.CheckableGroupVH,
        CVH extends CheckableExpandableRecyclerViewAdapter.CheckableChildVH>
        extends BaseExpandableRecyclerViewAdapter<G, GVH, CVH> {

    /**
     * Set once in the constructor. NONE leaves the check regions without click listeners.
     */
    public static final int CHECK_MODE_NONE = 0;
    public static final int CHECK_MODE_SINGLE = 1;
    public static final int CHECK_MODE_MULTIPLE = 2;

    /**
     * These values are passed to setCheckMode on both holder kinds. A child uses only 0 and 2.
     */
    public static final int GROUP_UNCHECKED = 0;
    public static final int GROUP_PARTIALLY_CHECKED = 1;
    public static final int GROUP_ALL_CHECKED = 2;

    public interface CheckableGroupItem<C> extends ListNodeInterface.CheckableGroupItem<C> {
    }

    /**
     * No arguments are passed, so the listener reads the state through getCheckedList or
     * getSelectedCount.
     */
    public interface CheckStatusChangeListener<G, C> {
        void onCheckStatusChanged();
    }

    /** A checked group (child null) or a checked child of a group. */
    public static class CheckedItem<G, C> {
        /**
         * A null child marks a group checked on its own. These entries are used only for groups
         * without children.
         */
        private final G groupItem;
        private final C childItem;

        public CheckedItem(G groupItem, C childItem) {
            this.groupItem = groupItem;
            this.childItem = childItem;
        }

        public G getGroupItem() {
            return groupItem;
        }

        public C getChildItem() {
            return childItem;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CheckedItem)) {
                return false;
            }
            CheckedItem<?, ?> other = (CheckedItem<?, ?>) o;
            // Value equality lets a new CheckedItem(group, child) find an entry added earlier.
            // This depends on the equals of G and C.
            return Objects.equals(groupItem, other.groupItem) && Objects.equals(childItem, other.childItem);
        }

        @Override
        public int hashCode() {
            return Objects.hash(groupItem, childItem);
        }
    }

    public abstract static class CheckableGroupVH extends BaseGroupViewHolder {
        public CheckableGroupVH(View itemView) {
            super(itemView);
        }

        /** The view that checks the group when tapped, or null when it can't be checked. */
        public abstract View getCheckableRegion();

        public abstract void setCheckMode(int checkMode);

        @Override
        public void onFoldUnfold(boolean isExpand, RecyclerView.ViewHolder holder, ListNodeInterface.GroupNode groupItem) {
        }
    }

    public abstract static class CheckableChildVH extends RecyclerView.ViewHolder {
        public CheckableChildVH(View itemView) {
            super(itemView);
        }

        public abstract View getCheckableRegion();

        public abstract void setCheckMode(int checkMode);
    }

    private final int checkMode;
    /**
     * A LinkedHashSet, so checks iterate in the order they were made and duplicates collapse.
     */
    private final Set<CheckedItem<G, C>> checkedList = new LinkedHashSet<>();
    private CheckStatusChangeListener<G, C> checkStatusChangeListener;

    public CheckableExpandableRecyclerViewAdapter(int checkMode) {
        this.checkMode = checkMode;
    }

    public int getAdapterCheckMode() {
        return checkMode;
    }

    public void setCheckStatusChangeListener(CheckStatusChangeListener<G, C> listener) {
        checkStatusChangeListener = listener;
    }

    /** The checked items, live: changes to the set change the checks. */
    public Set<CheckedItem<G, C>> getCheckedList() {
        return checkedList;
    }

    public void setCheckedList(List<CheckedItem<G, C>> items) {
        // The set is replaced, not merged. Null just clears it. The rows are rebound, but the
        // check listener is not called.
        checkedList.clear();
        if (items != null) {
            checkedList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return checkedList.size();
    }

    /** Whether a group (checked alone) or a child is checked. */
    public boolean isItemSelected(Object item) {
        for (CheckedItem<G, C> checked : checkedList) {
            // A group-alone entry is matched on its group and any other entry on its child, so
            // passing a group with children finds nothing.
            if (checked.getChildItem() == null ? Objects.equals(checked.getGroupItem(), item)
                    : Objects.equals(checked.getChildItem(), item)) {
                return true;
            }
        }
        return false;
    }

    /** 0 none, 1 some children, 2 all (a group without children: checked or not). */
    public int getGroupCheckedMode(G group) {
        List<C> children = group.getChildren();
        // A group that cannot open, or has no children, is checked through its group-alone entry.
        if (!group.isExpandable() || children == null || children.isEmpty()) {
            return checkedList.contains(new CheckedItem<G, C>(group, null)) ? GROUP_ALL_CHECKED : GROUP_UNCHECKED;
        }
        int checked = 0;
        for (C child : children) {
            if (checkedList.contains(new CheckedItem<>(group, child))) {
                checked++;
            }
        }
        // With 3 children and 2 checked the result is 1 (some). With 3 of 3 it is 2, and with none
        // it is 0. Group-alone entries do not count for a group with children.
        return checked == 0 ? GROUP_UNCHECKED : (checked == children.size() ? GROUP_ALL_CHECKED : GROUP_PARTIALLY_CHECKED);
    }

    public int getCheckMode(G group) {
        return getGroupCheckedMode(group);
    }

    /** Returning true leaves the group's check as it is. */
    public boolean onInterceptGroupCheckStatusChange(G group, int groupPosition, boolean isChecked) {
        return false;
    }

    /** Returning true leaves the child's check as it is. */
    public boolean onInterceptChildCheckStatusChange(G group, int groupPosition, int childPosition, boolean isChecked) {
        return false;
    }

    /** Checks or unchecks a group (with all its children) or a child, found among the groups. */
    @SuppressWarnings("unchecked")
    public void setItemChecked(Object item, boolean checked) {
        // Groups are searched in index order: an equal group first, then its children list. The
        // first match wins, and an item found nowhere changes nothing and notifies no one.
        for (int i = 0; i < getGroupCount(); i++) {
            G group = getGroupItem(i);
            if (Objects.equals(group, item)) {
                setGroupChecked(group, checked);
                afterCheckChanged();
                return;
            }
            List<C> children = group.getChildren();
            if (children != null && children.contains(item)) {
                setChildChecked(group, (C) item, checked);
                afterCheckChanged();
                return;
            }
        }
    }

    private void setGroupChecked(G group, boolean checked) {
        // Single mode clears every other check before checking. Unchecking never clears.
        if (checked && checkMode == CHECK_MODE_SINGLE) {
            checkedList.clear();
        }
        List<C> children = group.getChildren();
        if (!group.isExpandable() || children == null || children.isEmpty()) {
            toggle(new CheckedItem<G, C>(group, null), checked);
            return;
        }
        // In single mode, checking a group checks only its first child.
        if (checkMode == CHECK_MODE_SINGLE && checked) {
            toggle(new CheckedItem<>(group, children.get(0)), true);
            return;
        }
        // In multiple mode, and when unchecking in single mode, every child of the group is set to
        // the same state.
        for (C child : children) {
            toggle(new CheckedItem<>(group, child), checked);
        }
    }

    private void setChildChecked(G group, C child, boolean checked) {
        if (checked && checkMode == CHECK_MODE_SINGLE) {
            checkedList.clear();
        }
        toggle(new CheckedItem<>(group, child), checked);
    }

    private void toggle(CheckedItem<G, C> item, boolean checked) {
        if (checked) {
            // Adding an item already present, or removing one that is absent, leaves the set as it
            // is.
            checkedList.add(item);
        } else {
            checkedList.remove(item);
        }
    }

    @SuppressWarnings("unchecked")
    private void afterCheckChanged() {
        // Every row is rebound because a child's change alters its group's mode and, in single
        // mode, other groups' checks.
        notifyDataSetChanged();
        // An explicit listener takes priority. Otherwise an adapter that itself implements the
        // interface is notified.
        if (checkStatusChangeListener != null) {
            checkStatusChangeListener.onCheckStatusChanged();
        } else if (this instanceof CheckStatusChangeListener) {
            ((CheckStatusChangeListener<G, C>) this).onCheckStatusChanged();
        }
    }

    @Override
    public void onBindGroupViewHolder(final GVH holder, final G group, boolean isExpand) {
        // The group row shows the mode counted from the set at bind time. The click below recounts
        // it when tapped.
        holder.setCheckMode(getGroupCheckedMode(group));
        View region = holder.getCheckableRegion();
        if (region != null && checkMode != CHECK_MODE_NONE) {
            region.setOnClickListener(v -> {
                // In multiple mode a group at some or none is checked fully, and a full group is
                // unchecked. In single mode only a group at none is checked, so a partly checked
                // group is unchecked.
                boolean checked = checkMode == CHECK_MODE_SINGLE ? getGroupCheckedMode(group) == GROUP_UNCHECKED
                        : getGroupCheckedMode(group) != GROUP_ALL_CHECKED;
                // The hook receives the group's index among the groups, which is -1 if equals
                // finds no match.
                if (!onInterceptGroupCheckStatusChange(group, getGroupIndex(group), checked)) {
                    setGroupChecked(group, checked);
                    afterCheckChanged();
                }
            });
        }
    }

    @Override
    public void onBindChildViewHolder(final CVH holder, final G group, final int childIndex) {
        List<C> children = group.getChildren();
        // A child index past the group's children binds nothing.
        if (children == null || childIndex >= children.size()) {
            return;
        }
        final C child = children.get(childIndex);
        // A child shows 2 when its pair is in the set and 0 otherwise.
        holder.setCheckMode(checkedList.contains(new CheckedItem<>(group, child)) ? GROUP_ALL_CHECKED : GROUP_UNCHECKED);
        View region = holder.getCheckableRegion();
        if (region != null && checkMode != CHECK_MODE_NONE) {
            region.setOnClickListener(v -> {
                // The new state is the opposite of the one in the set at tap time, not the one
                // when the row was bound.
                boolean checked = !checkedList.contains(new CheckedItem<>(group, child));
                if (!onInterceptChildCheckStatusChange(group, getGroupIndex(group), childIndex, checked)) {
                    setChildChecked(group, child, checked);
                    afterCheckChanged();
                }
            });
        }
    }
}
