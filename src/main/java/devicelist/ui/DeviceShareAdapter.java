/*
 * Adapter for picking devices and channels to share, on top of BaseSelectAdapter with a list of
 * disabled items. Its own holders swap in disabled checkbox icons for those items, channel rows
 * hide their extra detail views, and check changes on disabled channels are intercepted.
 * getCheckedDevices turns the checked list into DeviceForList entries tagged with the groupId set
 * through setGroupId. That call has to come first, or the tag is null.
 */
package devicelist.ui;


import com.melsaro.ipc.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.jaltatia.devicelistmanagerexport.bean.ChannelForList;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.devicelistmanagerexport.bean.DeviceShareStatus;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

import devicelist.ServiceLocator;

/**
 * 设备分享选择设备列表adapter
 */
public class DeviceShareAdapter extends BaseSelectAdapter{
    public String groupId;
    public DeviceShareAdapter(List<DeviceForList> deviceList, int expandMode,
                              List<CheckedItem<DeviceForList, ChannelForList>> checkedList,
                              List<CheckedItem<DeviceForList, ChannelForList>> disableCheckedList) {
        super(deviceList, expandMode, checkedList, disableCheckedList);
    }

    @Override
    public BaseSelectAdapter.GroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new GroupCheckViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_group_item, parent, false));
    }

    @Override
    public BaseSelectAdapter.ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new ChildCheckViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_child_item, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(BaseSelectAdapter.GroupViewHolder holder, DeviceForList device, boolean isGroupExpand) {
        super.onBindGroupViewHolder(holder, device, isGroupExpand);
        DeviceShareStatus statusWrapper = device.getShareStatus(holder.itemView.getContext());
        String text = device.getShareStatusString(holder.itemView.getContext());
        // Empty or null text hides the status area and returns early, so the status icon is set
        // only when there is text to go with it.
        if (TextUtils.isEmpty(text)) {
            holder.statusContainer.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            return;
        }
        holder.statusContainer.setVisibility(View.VISIBLE);
        holder.statusText.setVisibility(View.VISIBLE);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.statusIcon.setImageResource(statusWrapper.getValidShareImageResource());
        holder.statusText.setText(text);
    }

    @Override
    public void onBindChildViewHolder(BaseSelectAdapter.ChildViewHolder holder, DeviceForList group, int childPosition) {
        super.onBindChildViewHolder(holder, group, childPosition);
        // Runs after the base binding, so these three views stay hidden whatever the base class
        // set on them.
        TPViewUtils.setVisibility(View.GONE, holder.stateView, holder.channelView, holder.subtitleView);
    }

    @Override
    public boolean onInterceptChildCheckStatusChange(DeviceForList group, int groupPosition, int childPosition, boolean addOrRemove) {
        // Takes the channel straight from the group's children at childPosition, so the position
        // must be valid. The result is true only for a disabled channel.
        ChannelForList channel = (ChannelForList) group.getChildren().get(childPosition);
        return isChildDisabled(channel);
    }

    public ArrayList<DeviceForList> getCheckedDevices() {
        ArrayList<DeviceForList> checkPartDevices = new ArrayList<>();

        // Walks the checked list in order. Channel items for one device merge into a single entry,
        // and each device-level item yields its own entry.
        for (CheckedItem<DeviceForList, ChannelForList> checkedItem : getCheckedList()) {
            if (checkedItem.getChildItem() != null) {
                // The loop below searches every entry collected so far for the same cloud device
                // ID and appends this channel to that entry's channel list.
                String mac = checkedItem.getGroupItem().getCloudDeviceID();
                boolean find = false;
                for (DeviceForList device : checkPartDevices) {
                    if (device.getCloudDeviceID().equals(mac)) {
                        device.getChannelList().add(ServiceLocator.accessDevInfoServiceForList().getChannelByIndex(checkedItem.getChildItem().getChannelID()));
                        find = true;
                        break;
                    }
                }
                // First channel of a device: a new type-1 entry is filled from getCurrentDevice(),
                // holding only this channel and tagged with groupId. For example, checked items
                // (A, ch1) and (A, ch3) give one entry for A holding ch1 and ch3.
                if (!find) {
                    DeviceForList device = ServiceLocator.accessDevInfoServiceForList().getCurrentDevice();
                    device.setGroupCameraInfo(checkedItem.getGroupItem().getCloudDeviceID(), 1, checkedItem.getGroupItem().getMaxChannelNumber());
                    ArrayList<ChannelForList> channelList = new ArrayList<>();
                    channelList.add(ServiceLocator.accessDevInfoServiceForList().getChannelByIndex(checkedItem.getChildItem().getChannelID()));
                    device.setChannelList(channelList);
                    device.setBelongGroupId(groupId);
                    checkPartDevices.add(device);
                }
            } else {
                DeviceForList device = ServiceLocator.accessDevInfoServiceForList().getCurrentDevice();
                // A device-level item keeps its own type and gets no channel list only when its
                // type isn't 1 and its channel ID is -1. Otherwise it is stored as type 1 with the
                // single channel named by its own channel ID.
                if (checkedItem.getGroupItem().getType() != 1 && checkedItem.getGroupItem().getChannelID() == -1) {
                    device.setGroupCameraInfo(checkedItem.getGroupItem().getCloudDeviceID(), checkedItem.getGroupItem().getType(), checkedItem.getGroupItem().getMaxChannelNumber());
                } else {
                    device.setGroupCameraInfo(checkedItem.getGroupItem().getCloudDeviceID(), 1, checkedItem.getGroupItem().getMaxChannelNumber());
                    ArrayList<ChannelForList> channelList = new ArrayList<>();
                    channelList.add(ServiceLocator.accessDevInfoServiceForList().getChannelByIndex(checkedItem.getGroupItem().getChannelID()));
                    device.setChannelList(channelList);
                }
                device.setBelongGroupId(groupId);
                // Appended without the merge search, so each device-level item adds a separate
                // entry.
                checkPartDevices.add(device);
            }
        }
        return checkPartDevices;
    }

    public class GroupCheckViewHolder extends BaseSelectAdapter.GroupViewHolder {

        public GroupCheckViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setCheckMode(int checkMode) {
            // Only the fully checked state (2) has a disabled group icon. Unchecked and partial
            // look the same for disabled groups, and any other mode leaves the icon as it was.
            if (checkMode == 0) {
                checkIcon.setImageResource(R.drawable.checkboxUnchecked);
            } else if (checkMode == 1) {
                checkIcon.setImageResource(R.drawable.checkboxPartial);
            } else if (checkMode == 2) {
                checkIcon.setImageResource(DeviceShareAdapter.this.isGroupDisabled(item) ? R.drawable.checkboxCheckedDisabled : R.drawable.checkboxChecked);
            }
        }
    }

    public class ChildCheckViewHolder extends BaseSelectAdapter.ChildViewHolder {

        public ChildCheckViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setCheckMode(int checkMode) {
            // All three states have a disabled variant, chosen by isChildDisabled on the bound
            // item.
            if (checkMode == 0) {
                checkIcon.setImageResource(DeviceShareAdapter.this.isChildDisabled(item) ? R.drawable.checkboxUncheckedDisabled : R.drawable.checkboxUnchecked);
            } else if (checkMode == 1) {
                checkIcon.setImageResource(DeviceShareAdapter.this.isChildDisabled(item) ? R.drawable.checkboxPartialDisabled : R.drawable.checkboxPartial);
            } else if (checkMode == 2) {
                checkIcon.setImageResource(DeviceShareAdapter.this.isChildDisabled(item) ? R.drawable.checkboxCheckedDisabled : R.drawable.checkboxChecked);
            }
        }
    }

    /**
     * getCheckedDevices reads this when it tags entries, so only entries built after this call
     * carry the new ID.
     */
    public void setGroupId(String groupId){
            this.groupId = groupId;
    }
}
