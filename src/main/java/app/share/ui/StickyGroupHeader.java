/*
 * Pins a copy of the top visible group row above a RecyclerView of shareable devices. onScrolled,
 * called on each scroll, finds the group of the first visible item and passes it to updateHeader.
 * updateHeader binds the adapter's group holder and shows the header only while that group is
 * expandable and expanded. onScrolled also slides the header up as the next group's first row
 * approaches. Tapping the header hides it and toggles the group, and the holder's check region
 * checks or clears all of the group's channels. currentGroup is the shared state that ties these
 * calls together.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.resources.ShareDeviceUtils;
import app.track.TrackProxy;

import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.util.TPViewUtils;

import androidx.core.view.ViewCompat;

import java.util.List;

/**
 * 粘性头部控件，用于在 RecyclerView 滚动时固定显示当前组头部
 */
public class StickyGroupHeader {
    public final ViewGroup container;
    public final List<DeviceForShare> devices;
    public final ShareSelectAdapter.DeviceViewHolder groupHolder;
    /**
     * Group the header shows, or null while hidden; the click handlers read it.
     */
    public volatile DeviceForShare currentGroup;

    public StickyGroupHeader(@NonNull Context context,
                             @NonNull ViewGroup container,
                             @NonNull ShareSelectAdapter adapter,
                             @NonNull List<DeviceForShare> devices) {
        this.container = container;
        this.devices = devices;
        container.setVisibility(View.GONE);
        currentGroup = null;
        // Starts hidden and empty so that a reused container holds only the view added below.
        container.removeAllViews();

        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = context.getResources().getDimensionPixelOffset(R.dimen.device_item_header_height);
        container.setLayoutParams(lp);

        View view = LayoutInflater.from(context).inflate(R.layout.device_sticky_group_layout, container, false);
        view.measure(View.MeasureSpec.makeMeasureSpec(container.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(container.getMeasuredHeight(), View.MeasureSpec.AT_MOST));
        container.addView(view);

        // Built through the adapter's inner class, so the header reuses the same group binding as
        // the list rows.
        groupHolder = adapter.new DeviceViewHolder(view);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                DeviceForShare group = getCurrentGroup();
                if (group != null && group.isExpandable()) {
                    // Hidden before toggling; the next scroll call decides whether to show it
                    // again.
                    getContainer().setVisibility(View.GONE);
                    // The adapter is addressed by the group's index in devices, so that list must
                    // match the adapter's groups.
                    int groupPosition = getDevices().indexOf(group);
                    if (adapter.isGroupExpand(groupPosition)) {
                        adapter.foldGroup(groupPosition);
                    } else {
                        adapter.expandGroup(groupPosition);
                    }
                }
            }
        });
    }

    /**
     * 处理滚动事件，用于更新粘性头部的状态。
     *
     * @param context 上下文对象，用于获取资源。
     * @param adapter 设备选择适配器，包含设备分组信息。
     * @param layoutManager 线性布局管理器，用于获取当前可见的列表位置。
     */
    public void onScrolled(@NonNull Context context, @NonNull ShareSelectAdapter adapter, @NonNull LinearLayoutManager layoutManager) {
        int topPosition = layoutManager.findFirstVisibleItemPosition();
        int topGroup = adapter.getGroupPosition(topPosition);
        // An empty list or a negative group position hides the header.
        if (devices.isEmpty() || topGroup < 0) {
            updateHeader(context, adapter, null);
            return;
        }
        updateHeader(context, adapter, devices.get(topGroup));
        // the next item starts another group: push the header up as it approaches
        if (layoutManager.findLastVisibleItemPosition() != topPosition && adapter.getGroupPosition(topPosition + 1) != topGroup) {
            View child = layoutManager.findViewByPosition(topPosition + 1);
            if (child != null) {
                // For example, a child top of 100, a header height of 60 and a sticky offset of 8
                // give 32, which is clamped to 0; a child top of 50 gives -18, lifting the header
                // by 18 pixels.
                int offset = child.getTop() - container.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.device_item_sticky_offset);
                container.setTranslationY(Math.min(0, offset));
            }
        } else {
            container.setTranslationY(0);
        }
    }

    public final void updateHeader(@NonNull Context context, @NonNull ShareSelectAdapter adapter, DeviceForShare newGroup) {
        if (newGroup == null) {
            container.setVisibility(View.GONE);
            currentGroup = null;
            return;
        }
        DeviceForShare current = currentGroup;
        // same group that cannot expand: nothing to update
        if (newGroup == current && !current.isExpandable()) return;
        if (newGroup == current) {
            if (groupHolder == null) return;
            // For the same group, a visible header hides once the group is folded, and a hidden
            // one is rebound and shown once the group is expanded again.
            if (container.getVisibility() == View.VISIBLE) {
                if (!adapter.isGroupExpand(devices.indexOf(current))) {
                    container.setVisibility(View.GONE);
                }
            } else {
                if (adapter.isGroupExpand(devices.indexOf(current))) {
                    adapter.onBindGroupViewHolder(groupHolder, current, true);
                    groupHolder.device = currentGroup;
                    // Max ems is set from the alias length, so the width follows the character
                    // count.
                    groupHolder.nameText.setMaxEms(current.getAlias().length());
                    groupHolder.nameText.setText(current.getAlias());
                    groupHolder.foldIcon.setVisibility(View.VISIBLE);
                    groupHolder.foldIcon.setImageResource(ShareDeviceUtils.getFoldIconRes(current, true));
                    groupHolder.subText.setVisibility(View.GONE);
                    TPViewUtils.setOnClickListenerTo((v) -> onCheckClickWithGroup(adapter, current, v), groupHolder.getCheckableRegion());
                    container.setVisibility(View.VISIBLE);
                    ViewCompat.setElevation(container,
                            context.getResources().getDimensionPixelSize(R.dimen.device_item_header_top_margin));
                }
            }

            // The check mode is refreshed on every call for the same group, even when visibility
            // did not change.
            groupHolder.setCheckMode(adapter.checkModeOf(currentGroup));
        } else {
            // A new group is stored before binding so that the click handlers read the new value.
            currentGroup = newGroup;
            DeviceForShare group = currentGroup;
            if (group == null) return;
            if (groupHolder != null) {
                if (currentGroup != null && group.isExpandable()) {
                    adapter.onBindGroupViewHolder(groupHolder, group, true);
                    groupHolder.device = group;
                    groupHolder.nameText.setText(group.getAlias());
                    groupHolder.foldIcon.setVisibility(View.VISIBLE);
                    groupHolder.foldIcon.setImageResource(ShareDeviceUtils.getFoldIconRes(group, true));
                    TPViewUtils.setOnClickListenerTo((v) -> onCheckClick(adapter, group, v), groupHolder.getCheckableRegion());
                    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(container.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
                    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(container.getMeasuredHeight(), View.MeasureSpec.AT_MOST);
                    groupHolder.itemView.measure(widthMeasureSpec, heightMeasureSpec);
                    // The header is shown only if this group is currently expanded.
                    container.setVisibility(adapter.isGroupExpand(devices.indexOf(newGroup)) ? View.VISIBLE : View.GONE);

                    ViewCompat.setElevation(container,
                            context.getResources().getDimensionPixelSize(R.dimen.device_item_header_top_margin));
                    groupHolder.setCheckMode(adapter.checkModeOf(currentGroup));
                } else {
                    // A group that cannot expand gets no header.
                    container.setVisibility(View.GONE);
                }
            }
        }
    }

    private DeviceForShare getCurrentGroup() {
        return currentGroup;
    }

    private ViewGroup getContainer() {
        return container;
    }

    private List<DeviceForShare> getDevices() {
        return devices;
    }

    private void onCheckClickWithGroup(ShareSelectAdapter adapter, DeviceForShare group, View v) {
        // Toggles all channels: an all-checked holder goes to mode 0 and clears them; otherwise it
        // goes to mode 2 and checks them.
        boolean isChecked = groupHolder.isAllChecked();
        groupHolder.setCheckMode(isChecked ? 0 : 2);
        // The holder's mode changes even when currentGroup is null, but the channels are set only
        // while a group is shown.
        if (currentGroup == null) return;
        adapter.setChannelsChecked(group, !isChecked);
    }

    private void onCheckClick(ShareSelectAdapter adapter, DeviceForShare group, View v) {
        boolean isChecked = groupHolder.isAllChecked();
        groupHolder.setCheckMode(isChecked ? 0 : 2);
        // Same toggle as onCheckClickWithGroup, without the currentGroup check.
        adapter.setChannelsChecked(group, !isChecked);
    }
}
