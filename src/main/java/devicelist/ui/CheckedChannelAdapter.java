/*
 * Adapter for choosing devices and channels on top of BaseSelectAdapter, where items the live view
 * already shows start out checked. The constructor seeds the base checked list from the preview
 * list and puts NVR devices into the expanded-group set. selectAll and deselectAll edit that same
 * checked list, and getCheckedInfoList flattens it into CheckedInfo records of MAC, channel ID and
 * list type. The preview list is held by reference and can be swapped by setPreviewList.
 */
package devicelist.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;

import com.jaltatia.devicelistmanagerexport.bean.ChannelForList;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckedChannelAdapter extends BaseSelectAdapter {
    /**
     * The items the live view shows already (previewList): they start checked, and stay
     * checkable. Null keeps none.
     */
    public List<CheckedItem<DeviceForList, ChannelForList>> checkedItems;
    public CheckedChannelAdapter(List<DeviceForList> deviceList, int expandMode,
                                 List<CheckedItem<DeviceForList, ChannelForList>> checkedList,
                                 List<CheckedItem<DeviceForList, ChannelForList>> previewList) {
        // Passes null as the last base-class list, the slot DeviceShareAdapter fills with its
        // disabled items.
        super(deviceList, expandMode, checkedList, null);
        // Every NVR device goes into mExpandGroupSet before any row is bound; other devices stay
        // out of it.
        for (DeviceForList device : deviceList) {
            if (device.isNVR()) {
                mExpandGroupSet.add(device);
            }
        }
        // Holds the same list reference passed in as previewList, not a copy.
        this.checkedItems = previewList;
        // Adding each preview item to the base checked list is what makes those rows start
        // checked; a null preview list adds nothing.
        if (previewList != null) {
            getCheckedList().addAll(previewList);
        }
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_group_item, parent, false));
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_child_item, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, DeviceForList group, boolean isGroupExpand) {
        super.onBindGroupViewHolder(holder, group, isGroupExpand);
        String text = group.getShareStatusString(holder.itemView.getContext());

        // Empty or null text hides all three status views; otherwise all three are shown again, so
        // a recycled holder never keeps a stale status.
        if (TextUtils.isEmpty(text)) {
            TPViewUtils.setVisibility(View.GONE, holder.statusContainer, holder.statusText, holder.statusIcon);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, holder.statusContainer, holder.statusText, holder.statusIcon);
            holder.statusIcon.setImageResource(group.isOthers() ? R.drawable.shareStatusOthers : R.drawable.shareStatusOwn);
            holder.statusText.setText(text);
        }

    }

    public List<CheckedItem<DeviceForList, ChannelForList>> getPreviewList() {
        return checkedItems;
    }

    /** Checks every device, and every channel of the devices that have channels. */
    public void selectAll() {
        for (DeviceForList device : deviceList) {
            List<ChannelForList> channels = device.getChildren();
            // A device that isn't expandable, or has a null or empty child list, becomes one
            // device-level item with a null channel. An expandable device with channels adds one
            // item per channel and no device-level item, so a device with 4 channels adds 4 items
            // and a non-expandable device adds 1.
            if (!device.isExpandable() || channels == null || channels.isEmpty()) {
                getCheckedList().add(new CheckedItem<>(device, (ChannelForList) null));
            } else {
                for (ChannelForList channel : channels) {
                    getCheckedList().add(new CheckedItem<>(device, channel));
                }
            }
        }
    }

    public void deselectAll() {
        // Clears every checked item, preview items included; like selectAll, it doesn't call
        // notifyDataSetChanged.
        getCheckedList().clear();
    }

    public List<CheckedInfo> getCheckedInfoList() {
        List<CheckedInfo> list = new ArrayList<>();
        for (CheckedItem<DeviceForList, ChannelForList> checkedItem : getCheckedList()) {
            // Channel ID -1 marks a device-level item with no channel; the output order follows
            // the checked list.
            list.add(new CheckedInfo(checkedItem.getGroupItem().getMac(),
                    checkedItem.getChildItem() != null ? checkedItem.getChildItem().getChannelID() : -1,
                    checkedItem.getGroupItem().getListType()));
        }
        return list;
    }

    /**
     * Replacing the list rebinds every row.
     */
    public void setPreviewList(List<CheckedItem<DeviceForList, ChannelForList>> checkedItems) {
        // Only the reference changes: unlike previewList in the constructor, the new items aren't
        // added to the checked list.
        this.checkedItems = checkedItems;
        notifyDataSetChanged();
    }

    /** A checked device (by the MAC the live view names it by), its channel, and its list type. */
    public static class CheckedInfo {
        public String deviceID;
        public int channelId;
        public int channelType;

        public CheckedInfo(String deviceID, int channelId, int channelType) {
            this.deviceID = deviceID;
            this.channelId = channelId;
            this.channelType = channelType;
        }
    }

}
