package devicelist.ui;

import android.text.TextUtils;
import android.view.View;

import app.resources2.DrawableIds;

import com.jaltatia.devicelistmanagerexport.bean.ChannelForList;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckedChannelAdapter extends BaseSelectAdapter {
    /**
     * The check region is shown only for rows whose CheckedItem is in this list, and null hides it
     * on every row.
     */
    public List<CheckedItem<DeviceForList, ChannelForList>> checkedItems;
    public CheckedChannelAdapter(List<DeviceForList> deviceList, int expandMode,
                                 List<CheckedItem<DeviceForList, ChannelForList>> checkedList,
                                 List<CheckedItem<DeviceForList, ChannelForList>> disableCheckedList) {
        super(deviceList, expandMode, checkedList, disableCheckedList);
        // NVR devices start expanded.
        for (DeviceForList device : deviceList) {
            if (device.isNVR()) {
                mExpandGroupSet.add(device);
            }
        }
        // Holds the same list reference passed in as disableCheckedList, not a copy.
        this.checkedItems = disableCheckedList;
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, DeviceForList group, boolean isGroupExpand) {
        super.onBindGroupViewHolder(holder, group, isGroupExpand);
        if (checkedItems == null) {
            holder.checkRegion.setVisibility(View.GONE);
        } else {
            // A group-level entry is a CheckedItem with a null child, so a match depends on
            // CheckedItem equality.
            holder.checkRegion.setVisibility(checkedItems.contains(new CheckedItem<>(group, (ChannelForList) null)) ? View.VISIBLE : View.GONE);
        }
        String text = group.getShareStatusString(holder.itemView.getContext());

        if (TextUtils.isEmpty(text)) {
            TPViewUtils.setVisibility(View.GONE, holder.statusContainer, holder.statusText, holder.statusIcon);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, holder.statusContainer, holder.statusText, holder.statusIcon);
            // The icon depends only on isOthers(), not on the share status object.
            holder.statusIcon.setImageResource(group.isOthers() ? DrawableIds.shareStatusOthers : DrawableIds.shareStatusOwn);
            holder.statusText.setText(text);
        }

    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, DeviceForList group, int childPosition) {
        super.onBindChildViewHolder(holder, group, childPosition);
        if (checkedItems == null) {
            holder.checkRegion.setVisibility(View.GONE);
            return;
        }
        ChannelForList channel = group.getChannel(childPosition);
        holder.checkRegion.setVisibility(checkedItems.contains(new CheckedItem<>(group, channel)) ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CheckedItem<DeviceForList, ChannelForList>> getCheckedItems() {
        return checkedItems;
    }

    /**
     * Reads the base adapter's checked list, not checkedItems. A channel ID of -1 marks a
     * whole-device entry.
     */
    public List<CheckedInfo> getCheckedInfoList() {
        List<CheckedInfo> list = new ArrayList<>();
        for (CheckedItem<DeviceForList, ChannelForList> checkedItem : getCheckedList()) {
            list.add(new CheckedInfo(checkedItem.getGroupItem().getMac(),
                    checkedItem.getChildItem() != null ? checkedItem.getChildItem().getChannelID() : -1,
                    checkedItem.getGroupItem().getListType()));
        }
        return list;
    }

    /**
     * Replacing the list rebinds every row so check regions follow the new contents.
     */
    public void setCheckedItems(List<CheckedItem<DeviceForList, ChannelForList>> checkedItems) {
        this.checkedItems = checkedItems;
        notifyDataSetChanged();
    }

    public static class CheckedInfo {
        public String mac;
        public int channelId;
        public int listType;

        public CheckedInfo(String mac, int channelId, int listType) {
            this.mac = mac;
            this.channelId = channelId;
            this.listType = listType;
        }
    }

}
