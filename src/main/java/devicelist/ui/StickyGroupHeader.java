/*
 * Keeps a pinned copy of the group row at the top of a grouped device list, shown only while the
 * group at the top is expanded. Each updateStickyHeader call finds the group of the first visible
 * row and passes it to bindGroupView. It then shifts the header up as the next group's row
 * arrives. bindGroupView rebinds through the adapter into a single holder built over the
 * container. currentGroup is the state shared with the click handler that folds or expands that
 * group.
 */
package devicelist.ui;


import com.melsaro.ipc.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.track.TrackProxy;

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.uifoundation.list.viewholder.ListNodeInterface;
import com.jaltatia.util.TPViewUtils;

import androidx.core.view.ViewCompat;

import java.util.List;

public class StickyGroupHeader {
    public final ViewGroup container;
    public final BaseSelectAdapter.GroupViewHolder holder;
    public volatile DeviceForList currentGroup;
    public final List<DeviceForList> groups;

    public StickyGroupHeader(Context context, final ViewGroup container, final BaseSelectAdapter adapter, List<DeviceForList> groups) {
        this.container = container;
        this.groups = groups;

        // The container starts hidden and empty, and gets the header height before the layout is
        // inflated into it.
        container.setVisibility(View.GONE);
        currentGroup = null;
        container.removeAllViews();
        ViewGroup.LayoutParams nextLp = container.getLayoutParams();
        nextLp.height = context.getResources().getDimensionPixelOffset(R.dimen.stickyHeaderHeight);
        LayoutInflater.from(context).inflate(R.layout.sticky_header_layout, container);
        container.setLayoutParams(nextLp);
        // The holder wraps the container itself, so binding it updates the pinned views;
        // adapter.new is needed because GroupViewHolder is an inner class of the adapter.
        holder = adapter.new GroupViewHolder(container);

        // 展开收折
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // Reads the volatile field once, so the check and the toggle act on the same
                // group.
                ListNodeInterface.GroupNode node = currentGroup;
                if (node != null && node.isExpandable()) {
                    // Hidden before the toggle; a later bindGroupView call on the same group shows
                    // it again only once the group is expanded.
                    StickyGroupHeader.this.container.setVisibility(View.GONE);
                    int groupPos = StickyGroupHeader.this.groups.indexOf(node);
                    if (adapter.isGroupExpand(groupPos)) {
                        adapter.foldGroup(groupPos);
                    } else {
                        adapter.expandGroup(groupPos);
                    }
                }
            }
        });
    }

    /**
     * Flips the icon at once instead of waiting for a rebind. A checked header goes to mode 0 and
     * anything else goes to mode 2, and the adapter is given the opposite of the old state.
     */
    private void onCheckRegionClick(BaseSelectAdapter adapter, DeviceForList item, View v) {
        boolean checked = holder.isChecked();
        holder.setCheckMode(checked ? 0 : 2);

        adapter.setItemChecked(item, !checked);
    }

    private void onGroupRegionClick(BaseSelectAdapter adapter, DeviceForList item, View v) {
        boolean checked = holder.isChecked();
        holder.setCheckMode(checked ? 0 : 2);

        adapter.setItemChecked(item, !checked);
    }

    // 绑定数据到view
    public final void bindGroupView(Context context, BaseSelectAdapter adapter, DeviceForList nextGroup) {
        if (nextGroup == null) {
            container.setVisibility(View.GONE);
            currentGroup = null;
            return;
        }
        DeviceForList lastGroup = currentGroup;
        // Same group as last time: only visibility and the check icon may change, and a
        // non-expandable group is left alone.
        if (nextGroup == lastGroup) {
            // 更新view visibility
            if (!lastGroup.isExpandable()) {
                return;
            }
            if (holder != null) {
                // visible -> invisible
                if (container.getVisibility() == View.VISIBLE) {
                    // A visible header hides once its group is folded. A hidden one is rebound and
                    // shown when its group is expanded, which is how it returns after the click
                    // handler hides it.
                    if (!adapter.isGroupExpand(groups.indexOf(lastGroup))) {
                        container.setVisibility(View.GONE);
                    }
                } else if (adapter.isGroupExpand(groups.indexOf(lastGroup))) {
                    adapter.onBindGroupViewHolder(holder, lastGroup, true);
                    TPViewUtils.setOnClickListenerTo((View v) -> onCheckRegionClick(adapter, lastGroup, v), holder.getCheckableRegion());
                    container.setVisibility(View.VISIBLE);
                    ViewCompat.setElevation(container, context.getResources().getDimensionPixelSize(R.dimen.stickyHeaderMargin));
                }
                // Refreshed on every pass, so checks made in the list reach the pinned header.
                holder.setCheckMode(adapter.getCheckMode(lastGroup));
            }
            return;
        }

        currentGroup = nextGroup;
        if (currentGroup == null) {
            return;
        }
        if (holder != null) {
            if (nextGroup.isExpandable()) {
                adapter.onBindGroupViewHolder(holder, nextGroup, true);
                TPViewUtils.setOnClickListenerTo((View v) -> onGroupRegionClick(adapter, nextGroup, v),
                        holder.getCheckableRegion());
                // A new expandable group is bound at once but shown only if it is expanded.
                container.setVisibility(adapter.isGroupExpand(groups.indexOf(nextGroup)) ? View.VISIBLE : View.GONE);
                ViewCompat.setElevation(container, context.getResources().getDimensionPixelSize(R.dimen.stickyHeaderMargin));
                holder.setCheckMode(adapter.getCheckMode(currentGroup));
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    // 更新sticky header view
    public void updateStickyHeader(Context context, BaseSelectAdapter adapter, LinearLayoutManager layout) {
        int firstVisibleItemPosition = layout.findFirstVisibleItemPosition();
        int firstVisibleGroupPosition = adapter.getGroupPosition(firstVisibleItemPosition);
        // An empty group list, or a first row outside any group, hides the header.
        if (groups.isEmpty() || firstVisibleGroupPosition < 0) {
            bindGroupView(context, adapter, null);
        } else {
            bindGroupView(context, adapter, groups.get(firstVisibleGroupPosition));
            // Translation stays 0 when only one row is visible or the next row is in the same
            // group. Otherwise the next row starts another group and pushes the header up.
            if (layout.findLastVisibleItemPosition() == firstVisibleItemPosition || adapter.getGroupPosition(firstVisibleItemPosition + 1) == firstVisibleGroupPosition) {
                container.setTranslationY(0);
            } else {
                View firstGroupView = layout.findViewByPosition(firstVisibleItemPosition + 1);
                if (firstGroupView != null) {
                    // For example, next row top 40, header height 48 and offset 8 give -16, so the
                    // header moves up 16 px. A top of 80 gives 24, which is clamped to 0.
                    int top = firstGroupView.getTop() - container.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.stickyHeaderOffset);
                    container.setTranslationY(top <= 0 ? top : 0);
                }
            }
        }
    }
}
