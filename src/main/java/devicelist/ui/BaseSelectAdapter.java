/*
 * Adapts a device list to a checkable, expandable RecyclerView adapter in multiple-check mode,
 * with devices as groups and their channels as children. The constructor seeds the checked items
 * and, for one expand mode, the open groups. The two intercept hooks return true for items in the
 * disabled list, and the parent's check-change callback is passed on to one listener. Item count,
 * view type, holder creation and binding are all overridden so that a single producer-made row
 * replaces the tree while the device list is empty.
 */
package devicelist.ui;

import com.melsaro.ipc.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.devicelistmanagerexport.bean.ChannelForList;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.uifoundation.list.adapter.CheckableExpandableRecyclerViewAdapter;
import com.jaltatia.uifoundation.list.viewholder.ListNodeInterface;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Multi-select list of devices (groups) and their channels (children), as DeviceShareAdapter,
 * CheckedChannelAdapter, StickyGroupHeader and GroupPagerAdapter use it. Items in the disabled list
 * can't be checked or unchecked; the checked list is checked from the start. With expandMode {@link
 * #EXPAND_ALL} every expandable device starts open. An empty list shows the empty view, if one is
 * set. Every check change is told to the item-change listener.
 */
public abstract class BaseSelectAdapter extends CheckableExpandableRecyclerViewAdapter<DeviceForList, ChannelForList,
        BaseSelectAdapter.GroupViewHolder, BaseSelectAdapter.ChildViewHolder>
        implements CheckableExpandableRecyclerViewAdapter.CheckStatusChangeListener<DeviceForList, ChannelForList> {

    /**
     * Compared with == in the constructor, so only exactly 256 opens groups; any other value
     * leaves expansion to the parent adapter.
     */
    public static final int EXPAND_ALL = 256;
    /**
     * Returned for position 0 only while the empty row shows; onCreateViewHolder sends this type
     * to the empty-view producer.
     */
    private static final int VIEW_TYPE_EMPTY = 0x40000002;

    public interface OnItemChangeListener {
        void onItemChanged();
    }

    /**
     * The caller's list is kept as given (a new empty list when null), so its size and order are
     * the group count and group positions.
     */
    public final List<DeviceForList> deviceList;
    public final int expandMode;
    /**
     * Null becomes an immutable empty list, so the disabled checks below never meet null.
     */
    public final List<CheckedItem<DeviceForList, ChannelForList>> disableCheckedList;
    public OnItemChangeListener onItemChangeListener;
    public ViewProducer emptyViewProducer;

    public BaseSelectAdapter(List<DeviceForList> deviceList, int expandMode,
                             List<CheckedItem<DeviceForList, ChannelForList>> checkedList,
                             List<CheckedItem<DeviceForList, ChannelForList>> disableCheckedList) {
        super(CHECK_MODE_MULTIPLE);
        this.deviceList = deviceList != null ? deviceList : new ArrayList<>();
        this.expandMode = expandMode;
        this.disableCheckedList = disableCheckedList != null ? disableCheckedList : Collections.emptyList();
        if (checkedList != null) {
            setCheckedList(checkedList);
        }
        // Only devices that report themselves expandable are added to the parent's expanded set;
        // others stay closed even in this mode.
        if (expandMode == EXPAND_ALL) {
            for (DeviceForList device : this.deviceList) {
                if (device.isExpandable()) {
                    mExpandGroupSet.add(device);
                }
            }
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    public void setEmptyViewProducer(ViewProducer producer) {
        this.emptyViewProducer = producer;
        // A full refresh is needed because setting or clearing the producer can switch the item
        // count between 1 and the tree size.
        notifyDataSetChanged();
    }

    @Override
    public void onCheckStatusChanged() {
        if (onItemChangeListener != null) {
            onItemChangeListener.onItemChanged();
        }
    }

    public boolean isGroupDisabled(DeviceForList device) {
        // A group counts as disabled when the list holds an entry for that device with a null
        // child, matched through CheckedItem equality; an entry naming a channel does not disable
        // its device.
        return disableCheckedList.contains(new CheckedItem<DeviceForList, ChannelForList>(device, null));
    }

    public boolean isChildDisabled(ChannelForList channel) {
        for (CheckedItem<DeviceForList, ChannelForList> item : disableCheckedList) {
            // Only the channel is compared, not the device the entry names; a null channel is
            // never disabled.
            if (channel != null && channel.equals(item.getChildItem())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptGroupCheckStatusChange(DeviceForList group, int groupPosition, boolean isChecked) {
        return isGroupDisabled(group);
    }

    @Override
    public boolean onInterceptChildCheckStatusChange(DeviceForList group, int groupPosition, int childPosition, boolean isChecked) {
        return isChildDisabled(group.getChildren().get(childPosition));
    }

    @Override
    public int getGroupCount() {
        return deviceList.size();
    }

    @Override
    public DeviceForList getGroupItem(int groupIndex) {
        return deviceList.get(groupIndex);
    }

    private boolean isShowingEmpty() {
        // Both conditions are needed: with no producer an empty list shows zero rows, and with a
        // producer but at least one device the normal tree shows.
        return emptyViewProducer != null && deviceList.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Example: a producer set and no devices gives one row at position 0; three devices give
        // the parent's count instead.
        return isShowingEmpty() ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isShowingEmpty() ? VIEW_TYPE_EMPTY : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            return emptyViewProducer.onCreateMyViewHolder(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // While empty, position and payloads are ignored and the producer binds its only row.
        if (isShowingEmpty()) {
            emptyViewProducer.onBindMyViewHolder(holder);
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, DeviceForList device, boolean isGroupExpand) {
        // The device is stored on the holder before the parent binds the row, so the holder can
        // tell which device it shows.
        holder.item = device;
        TPViewUtils.setText(holder.nameText, device.getAlias());
        super.onBindGroupViewHolder(holder, device, isGroupExpand);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, DeviceForList group, int childPosition) {
        List<ChannelForList> channels = group.getChildren();
        // A null channel list or a position past its end leaves the holder unbound, keeping
        // whatever it showed before.
        if (channels == null || childPosition >= channels.size()) {
            return;
        }
        holder.item = channels.get(childPosition);
        TPViewUtils.setText(holder.nameText, holder.item.getAlias());
        super.onBindChildViewHolder(holder, group, childPosition);
    }

    /**
     * A device row: name, check box and share status.
     */
    public class GroupViewHolder extends CheckableGroupVH {
        public final View checkRegion;
        public final ImageView checkIcon;
        public final TextView nameText;
        public final View statusContainer;
        public final TextView statusText;
        public final ImageView statusIcon;
        public DeviceForList item;
        private int checkMode;

        public GroupViewHolder(View itemView) {
            super(itemView);
            checkRegion = itemView.findViewById(R.id.selectCheckRegion);
            checkIcon = itemView.findViewById(R.id.selectCheckIcon);
            nameText = itemView.findViewById(R.id.selectNameText);
            statusContainer = itemView.findViewById(R.id.selectStatusContainer);
            statusText = itemView.findViewById(R.id.selectStatusText);
            statusIcon = itemView.findViewById(R.id.selectStatusIcon);
        }

        @Override
        public View getCheckableRegion() {
            return checkRegion;
        }

        @Override
        public void setCheckMode(int checkMode) {
            this.checkMode = checkMode;
            // Three states map to three icons: all checked, partly checked, and anything else
            // shown as unchecked.
            checkIcon.setImageResource(checkMode == GROUP_ALL_CHECKED ? R.drawable.checkboxChecked
                    : checkMode == GROUP_PARTIALLY_CHECKED ? R.drawable.checkboxPartial : R.drawable.checkboxUnchecked);
        }

        public boolean isChecked() {
            // A partly checked device counts as not checked here.
            return checkMode == GROUP_ALL_CHECKED;
        }

        /**
         * Expanding or collapsing changes nothing in this row's views.
         */
        @Override
        public void onFoldUnfold(boolean isExpand, RecyclerView.ViewHolder holder, ListNodeInterface.GroupNode groupItem) {
        }
    }

    /**
     * A channel row: name, check box, and state, channel and subtitle texts.
     */
    public class ChildViewHolder extends CheckableChildVH {
        public final View checkRegion;
        public final ImageView checkIcon;
        public final TextView nameText;
        public final View stateView;
        public final View channelView;
        public final View subtitleView;
        public ChannelForList item;

        public ChildViewHolder(View itemView) {
            super(itemView);
            checkRegion = itemView.findViewById(R.id.selectCheckRegion);
            checkIcon = itemView.findViewById(R.id.selectCheckIcon);
            nameText = itemView.findViewById(R.id.selectNameText);
            stateView = itemView.findViewById(R.id.selectChildState);
            channelView = itemView.findViewById(R.id.selectChildChannel);
            subtitleView = itemView.findViewById(R.id.selectChildSubtitle);
        }

        @Override
        public View getCheckableRegion() {
            return checkRegion;
        }

        @Override
        public void setCheckMode(int checkMode) {
            // A channel has only two icons: the all-checked mode shows checked, any other mode
            // unchecked.
            checkIcon.setImageResource(checkMode == GROUP_ALL_CHECKED ? R.drawable.checkboxChecked : R.drawable.checkboxUnchecked);
        }
    }
}
