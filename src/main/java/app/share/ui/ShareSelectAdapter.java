/*
 * Backs a two-level checkable list of devices, each with its channels, from which the user picks
 * what to share. The constructor copies the device list, expands groups, and seeds the checked set
 * from locked and checked items. Locked and preset items are checked against the base adapter's
 * intercept hooks, the checkbox drawables and the counting rules, so they show as checked but
 * cannot be toggled. getSelectedCount and buildShareBeans walk the same checked set with the same
 * skip rule. ShareDeviceBean objects are cached per checked item in deviceBeans, so
 * buildShareBeans must run for an item before updateSchedule or updatePermission can change it.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ShareDeviceUtils;
import app.utils.CommonHelper;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.SharePeriodBean;
import com.jaltatia.tpshareexportmodule.bean.ChannelForShare;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.ui.common.ShareChannelCover;
import com.jaltatia.tpshareimplmodule.ui.common.ShareDeviceCover;
import com.jaltatia.uifoundation.list.adapter.CheckableExpandableRecyclerViewAdapter;
import com.jaltatia.uifoundation.list.viewholder.ListNodeInterface;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Abstract: subclasses supply isChannelLocked, and the adapter registers itself as its own
 * CheckStatusChangeListener so base check changes reach checkListener.
 */
public abstract class ShareSelectAdapter extends CheckableExpandableRecyclerViewAdapter<DeviceForShare, ChannelForShare, ShareSelectAdapter.DeviceViewHolder, ShareSelectAdapter.ChannelViewHolder> implements CheckableExpandableRecyclerViewAdapter.CheckStatusChangeListener<DeviceForShare, ChannelForShare> {

    /**
     * Always merged into the checked set by mergeCheckedItems and excluded from the count and the
     * built beans; isChannelPreset and isDevicePreset match against it by device ID rather than by
     * equality.
     */
    public final List<CheckedItem<DeviceForShare, ChannelForShare>> lockedItems;

    /**
     * Stays null until setPresetItems is called; isGroupPreset treats null as no preset devices.
     */
    public List<CheckedItem<DeviceForShare, ChannelForShare>> presetItems;

    /**
     * Group positions index into this list, and setDeviceList refills it in place.
     */
    public List<DeviceForShare> deviceList;

    /**
     * When true, isGroupSelectable accepts every group, including NVRs and strict multi-sensor
     * IPCs.
     */
    public final boolean allowAnyGroup;

    /**
     * Only decides whether the batch layout may be shown in the setCheckMode of both holders.
     */
    public final boolean nvrBatchMode;
    public final boolean groupCheckable;
    public final boolean childCheckable;
    /**
     * When true, the constructor skips mergeCheckedItems unless checkedList holds exactly one NVR
     * item.
     */
    public final boolean restoreChecked;

    /**
     * Filled lazily by buildShareBeans, keyed by checked item; updateSchedule, updatePermission
     * and getBean read it, and removeBean drops entries.
     */
    public final HashMap<CheckedItem<DeviceForShare, ChannelForShare>, ShareDeviceBean> deviceBeans = new HashMap<>();

    public ShareCheckListener checkListener;

    public ShareItemClickListener itemClickListener;

    public ShareSelectAdapter(boolean allowAnyGroup, boolean nvrBatchMode,
                              List<DeviceForShare> deviceList,
                              List<CheckedItem<DeviceForShare, ChannelForShare>> lockedItems,
                              List<CheckedItem<DeviceForShare, ChannelForShare>> checkedList,
                              List<CheckedItem<DeviceForShare, ChannelForShare>> presetItems,
                              boolean groupCheckable,
                              int checkMode,
                              boolean isExpand,
                              boolean childCheckable,
                              boolean restoreChecked
    ) {
        super(checkMode);
        this.allowAnyGroup = allowAnyGroup;
        this.nvrBatchMode = nvrBatchMode;
        // Copied so that the clear-and-refill in setDeviceList never touches the caller's list.
        this.deviceList = new ArrayList<>(deviceList);
        this.lockedItems = lockedItems != null ? lockedItems : new ArrayList<>();
        this.groupCheckable = groupCheckable;

        // Only the groups of initially checked items start expanded, and only when isExpand is
        // set.
        if (isExpand && checkedList != null) {
            for (CheckedItem<DeviceForShare, ChannelForShare> checkedItem : checkedList) {
                mExpandGroupSet.add(checkedItem.getGroupItem());
            }
        }
        this.childCheckable = childCheckable;
        this.restoreChecked = restoreChecked;
        // checkListener is still null during construction, so the onCheckStatusChanged call inside
        // mergeCheckedItems notifies nobody here.
        setCheckStatusChangeListener(this);
        // A single checked NVR is always merged, even when restoreChecked is set
        boolean singleNvrChecked = checkedList != null && checkedList.size() == 1 && checkedList.get(0).getGroupItem().isNVR();
        // Example: restoreChecked false always merges; restoreChecked true with one NVR item still
        // merges; restoreChecked true with two items leaves lockedItems out of the checked set.
        if (!restoreChecked || singleNvrChecked) {
            mergeCheckedItems(checkedList);
        }
        // Group clicks reach itemClickListener with a null channel, and child clicks resolve the
        // channel by its position.
        setListener(new ExpandableRecyclerViewOnClickListener<DeviceForShare>() {
            @Override
            public void onGroupClicked(DeviceForShare deviceForShare) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(deviceForShare, null);
                }
            }

            @Override
            public boolean onInterceptGroupExpandEvent(DeviceForShare deviceForShare, boolean isExpand) {
                return false;
            }

            @Override
            public boolean onGroupLongClicked(DeviceForShare deviceForShare) {
                return false;
            }

            @Override
            public void onGroupExpandStatusChange(DeviceForShare deviceForShare, boolean isExpand) {
            }

            @Override
            public void onChildClicked(DeviceForShare deviceForShare, int childPosition) {
                if (itemClickListener != null) {
                    ChannelForShare channel = (ChannelForShare) deviceForShare.getChannel(childPosition);
                    itemClickListener.onItemClicked(deviceForShare, channel);
                }
            }
        });
    }

    /**
     * A null argument becomes an empty list, so later loops over presetItems see no entries.
     */
    public void setPresetItems(List<CheckedItem<DeviceForShare, ChannelForShare>> presetItems) {
        this.presetItems = presetItems != null ? presetItems : new ArrayList<>();
    }

    public void setCheckListener(ShareCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Builds the new checked set with locked items first, then each checked item not already
     * present by equals. Example: locked [A], checked [A, B] gives [A, B].
     */
    public void mergeCheckedItems(List<CheckedItem<DeviceForShare, ChannelForShare>> checkedList) {
        int length = lockedItems == null ? 0 : lockedItems.size();
        int size = checkedList == null ? 0 : checkedList.size();
        List<CheckedItem<DeviceForShare, ChannelForShare>> result = new ArrayList<>(length + size);
        if (length != 0) {
            result.addAll(lockedItems);
        }
        if (size != 0) {
            for (CheckedItem<DeviceForShare, ChannelForShare> checkedItem : checkedList) {
                if (!result.contains(checkedItem)) {
                    result.add(checkedItem);
                }
            }
        }
        // The whole checked set is replaced, not extended, and then the selection listener is
        // told.
        setCheckedList(result);
        onCheckStatusChanged();
    }

    /**
     * Refills the existing copy in place and redraws all rows; it does nothing if deviceList is
     * null.
     */
    public void setDeviceList(List<DeviceForShare> deviceList) {
        if (this.deviceList != null) {
            this.deviceList.clear();
            this.deviceList.addAll(deviceList);
            notifyDataSetChanged();
        }
    }

    /**
     * Only NVRs and multi-sensor devices are handled. Preset or locked channels are skipped, so
     * they keep their state. The selection listener is told directly, because this path writes the
     * set itself instead of going through the base check logic.
     */
    public void setChannelsChecked(DeviceForShare deviceForShare, boolean isChecked) {
        if (!deviceForShare.isNVR() && !deviceForShare.isSupportMultiSensor()) {
            return;
        }
        Set<CheckedItem<DeviceForShare, ChannelForShare>> allCheckedList = getCheckedList();
        List<ChannelForShare> channelList = deviceForShare.getChannelList();
        for (ChannelForShare channelForShare : channelList) {
            CheckedItem<DeviceForShare, ChannelForShare> item = new CheckedItem<>(deviceForShare, channelForShare);
            if (!isChannelSelectable(channelForShare)) {
                continue;
            }
            if (isChecked) {
                allCheckedList.add(item);
            } else {
                allCheckedList.remove(item);
            }
        }
        notifyDataSetChanged();
        if (checkListener != null) {
            checkListener.onSelectionChanged();
        }
    }

    /**
     * Does nothing until buildShareBeans has cached a bean for this item; the stored bean is then
     * edited in place so the next build returns the change.
     */
    public void updateSchedule(CheckedItem<DeviceForShare, ChannelForShare> checkedItem, ArrayList<SharePeriodBean> periods, int weekdayMask) {
        if (checkedItem == null || periods == null) {
            return;
        }
        ShareDeviceBean bindDevice = deviceBeans.get(checkedItem);
        if (bindDevice != null) {
            bindDevice.setPeriods(periods);
            bindDevice.setWeekdays(weekdayMask);
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws only when the permission value actually changes.
     */
    public void updatePermission(CheckedItem<DeviceForShare, ChannelForShare> checkedItem, int permission) {
        if (checkedItem == null) {
            return;
        }
        ShareDeviceBean bindDevice = deviceBeans.get(checkedItem);
        if (bindDevice != null && bindDevice.getPermissions() != permission) {
            bindDevice.setPermissions(permission);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return deviceList.size();
    }

    @Override
    public DeviceForShare getGroupItem(int groupPosition) {
        return deviceList.get(groupPosition);
    }

    /**
     * Returns 0 for none, 1 for some and 2 for all. A non-expandable group is 2 or 0 by its own
     * selection. For channels, the selected and locked non-batch children are counted, and locked
     * ones are added only when at least one is selected. Example: 4 channels, 2 selected and 1
     * locked gives 3, so 1; 3 selected and 1 locked gives 4, so 2.
     */
    @Override
    public int getGroupCheckedMode(DeviceForShare group) {
        int checkMode;
        if (!group.isExpandable()) {
            checkMode = isItemSelected(group) ? 2 : 0;
        } else {
            int size = 0;
            int presetCount = 0;
            List<ChannelForShare> children = group.getChildren();
            for (ChannelForShare channelForShare : children) {
                if (!channelForShare.isNvrBatchShareChild()) {
                    if (isItemSelected(channelForShare)) {
                        size++;
                    }
                    if (isChannelLocked(channelForShare)) {
                        presetCount++;
                    }
                }
            }
            // Locked channels alone never make a group partly checked.
            if (size == 0) {
                checkMode = 0;
            } else {
                size += presetCount;
                checkMode = size == group.getChannelList().size() ? 2 : 1;
            }
        }
        return checkMode;
    }

    @Override
    public void onCheckStatusChanged() {
        if (checkListener != null) {
            checkListener.onSelectionChanged();
        }
    }

    /**
     * True when any preset entry has the same device ID, whatever its channel.
     */
    public boolean isGroupPreset(DeviceForShare groupItem) {
        boolean isPresetShare = false;
        if (presetItems != null) {
            for (CheckedItem<DeviceForShare, ChannelForShare> item : presetItems) {
                if (groupItem.getDeviceID() == item.getGroupItem().getDeviceID()) {
                    isPresetShare = true;
                    break;
                }
            }
        }
        return isPresetShare;
    }

    /**
     * A channel can be toggled only if no locked entry matches it and the subclass does not lock
     * it.
     */
    public boolean isChannelSelectable(ChannelForShare channelItem) {
        return !isChannelPreset(channelItem) && !isChannelLocked(channelItem);
    }

    /**
     * A group is unlocked only if no locked entry and no preset entry names its device.
     */
    public boolean isGroupUnlocked(DeviceForShare groupItem) {
        return !isDevicePreset(groupItem) && !isGroupPreset(groupItem);
    }

    /**
     * A null group counts as selectable; otherwise NVRs and strict multi-sensor IPCs are excluded
     * unless allowAnyGroup is set.
     */
    public final boolean isGroupSelectable(DeviceForShare groupItem) {
        return allowAnyGroup || groupItem == null || (!groupItem.isMultiSensorStrictIPC() && !groupItem.isNVR());
    }

    /**
     * Only locked entries with a channel are compared, by device ID string and channel ID, so a
     * device-level locked entry never marks its channels preset.
     */
    public final boolean isChannelPreset(ChannelForShare channelItem) {
        boolean isPresetShare = false;
        if (lockedItems != null) {
            for (CheckedItem<DeviceForShare, ChannelForShare> item : lockedItems) {
                if (item.getChildItem() == null) {
                    continue;
                }
                if (TextUtils.equals(item.getChildItem().getDevID(), channelItem.getDevID()) && item.getChildItem().getChannelID() == channelItem.getChannelID()) {
                    isPresetShare = true;
                    break;
                }
            }
        }
        return isPresetShare;
    }

    /**
     * Subclass hook; its result feeds isChannelSelectable and the locked count in
     * getGroupCheckedMode.
     */
    public abstract boolean isChannelLocked(ChannelForShare channelItem);

    /**
     * Any locked entry for the device, including a channel entry, marks it, so one locked channel
     * makes the whole group not unlocked.
     */
    public final boolean isDevicePreset(DeviceForShare groupItem) {
        boolean isPresetShare = false;
        if (lockedItems != null) {
            for (CheckedItem<DeviceForShare, ChannelForShare> item : lockedItems) {
                if (TextUtils.equals(item.getGroupItem().getDevID(), groupItem.getDevID())) {
                    isPresetShare = true;
                    break;
                }
            }
        }
        return isPresetShare;
    }

    /**
     * The holder's device and channel are set before the base binding runs, so any later
     * setCheckMode reads this row's data.
     */
    @Override
    public void onBindChildViewHolder(ChannelViewHolder holder, DeviceForShare deviceForShare, int childPosition) {
        holder.device = deviceForShare;
        holder.channel = (ChannelForShare) deviceForShare.getChildren().get(childPosition);
        super.onBindChildViewHolder(holder, deviceForShare, childPosition);
    }

    /**
     * Preset groups get the preset text color, and their count is shown only when CommonHelper
     * allows it. Other groups get the normal color with the count hidden.
     */
    @Override
    public void onBindGroupViewHolder(DeviceViewHolder holder, DeviceForShare deviceForShare, boolean isExpand) {
        holder.device = deviceForShare;
        if (isGroupPreset(deviceForShare)) {
            holder.deviceNameText.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.text_color_preset));
            if (CommonHelper.isPresetCountVisible()) {
                holder.countText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.deviceNameText.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.text_color_normal));
            holder.countText.setVisibility(View.GONE);
        }
        super.onBindGroupViewHolder(holder, deviceForShare, isExpand);
    }

    /**
     * Group and child rows inflate the same layout; each holder picks and hides different views
     * within it.
     */
    @Override
    public DeviceViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_device_select, parent, false));
    }

    @Override
    public ChannelViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_device_select, parent, false));
    }

    /**
     * Returns true for preset or locked channels and for the NVR batch-share entry.
     */
    @Override
    public boolean onInterceptChildCheckStatusChange(DeviceForShare group, int groupPosition, int childPosition, boolean isChecked) {
        ChannelForShare channel = (ChannelForShare) group.getChildren().get(childPosition);
        return !isChannelSelectable(channel) || channel.isNvrBatchShareChild();
    }

    /**
     * Returns true only for a group that is selectable but preset or locked.
     */
    @Override
    public boolean onInterceptGroupCheckStatusChange(DeviceForShare group, int groupPosition, boolean isChecked) {
        return !isGroupUnlocked(group) && isGroupSelectable(group);
    }

    public int checkModeOf(DeviceForShare groupItem) {
        return getGroupCheckedMode(groupItem);
    }

    /**
     * Skips items in lockedItems, group items whose device is not unlocked, and channels that are
     * not selectable, and also leaves out the batch-share entry. Example: checked {locked L,
     * unlocked device D, selectable channel C, batch entry B} gives 2.
     */
    public int getSelectedCount() {
        Set<CheckedItem<DeviceForShare, ChannelForShare>> checkedList = getCheckedList();
        if (checkedList == null) {
            return 0;
        }
        int count = 0;
        for (CheckedItem<DeviceForShare, ChannelForShare> checkedItem : checkedList) {
            ChannelForShare channelItem = checkedItem.getChildItem();
            boolean shouldSkip = (lockedItems != null && lockedItems.contains(checkedItem))
                    || (channelItem == null && !isGroupUnlocked(checkedItem.getGroupItem()))
                    || ((channelItem != null) && !isChannelSelectable(channelItem));
            boolean isBatchShareChild = channelItem != null && channelItem.isNvrBatchShareChild();
            if (!shouldSkip && !isBatchShareChild) {
                count++;
            }
        }
        return count;
    }

    /**
     * Uses the same skip rule as getSelectedCount but keeps the batch-share entry. Its bean goes
     * into a map keyed by cloud device ID instead of into the result, so the second pass can apply
     * it to the device's other beans whatever order the set iterates in.
     */
    public ArrayList<ShareDeviceBean> buildShareBeans() {
        Set<CheckedItem<DeviceForShare, ChannelForShare>> checkedList = getCheckedList();
        ArrayList<ShareDeviceBean> result = new ArrayList<>();
        if (checkedList == null) {
            return result;
        }
        HashMap<String, ShareDeviceBean> batchShareBeanMap = new HashMap<>();
        for (CheckedItem<DeviceForShare, ChannelForShare> checkedItem : checkedList) {
            ChannelForShare channelItem = checkedItem.getChildItem();
            boolean shouldSkip = (lockedItems != null && lockedItems.contains(checkedItem))
                    || (channelItem == null && !isGroupUnlocked(checkedItem.getGroupItem()))
                    || ((channelItem != null) && !isChannelSelectable(channelItem));
            if (shouldSkip) {
                continue;
            }
            // Cached beans are reused so edits made through updateSchedule and updatePermission
            // survive each rebuild.
            ShareDeviceBean bean = deviceBeans.get(checkedItem);
            if (bean == null) {
                if (channelItem == null) {
                    bean = ShareDeviceBean.buildFrom(checkedItem.getGroupItem());
                } else {
                    if (channelItem.isNvrBatchShareChild()) {
                        bean = ShareDeviceBean.buildFromNvrBatchShare(channelItem.getNvrBatchSharePermission());
                    } else {
                        bean = ShareDeviceBean.buildFrom(channelItem);
                    }
                }
                // Each new bean is cached before it is used, so later calls return the same
                // object.
                deviceBeans.put(checkedItem, bean);
            }
            if (channelItem != null && channelItem.isNvrBatchShareChild()) {
                // A second batch entry with the same cloud device ID would replace the first in
                // this map.
                batchShareBeanMap.put(checkedItem.getGroupItem().getCloudDeviceID(), bean);
            } else {
                result.add(bean);
            }
        }
        // Apply the NVR batch share settings to every bean of the same device
        for (ShareDeviceBean bean : result) {
            ShareDeviceBean batchShareBean = batchShareBeanMap.get(bean.getCloudDeviceID());
            if (batchShareBean != null) {
                // The batch permissions are ANDed with what the bean supports. Example: supported
                // 0b0110 and batch 0b0011 give 0b0010. The cached bean is changed in place.
                bean.setPermissions(bean.getSupportPermissions() & batchShareBean.getPermissions());
                bean.setPeriods(batchShareBean.getPeriods());
                bean.setWeekdays(batchShareBean.getWeekdays());
            }
        }
        return result;
    }

    /**
     * Returns null until buildShareBeans has created a bean for the item.
     */
    public ShareDeviceBean getBean(CheckedItem<DeviceForShare, ChannelForShare> checkedItem) {
        return deviceBeans.get(checkedItem);
    }

    /**
     * Static wrappers that the inner holders call with ShareSelectAdapter.this.
     */
    public static boolean canSelectGroup(ShareSelectAdapter adapter, DeviceForShare device) {
        return adapter.isGroupSelectable(device);
    }

    public static boolean isSelectedItem(ShareSelectAdapter adapter, Object item) {
        return adapter.isItemSelected(item);
    }

    /**
     * Builds a ShareDeviceGroupAdapter from only the device, locked and preset lists.
     */
    public static ShareSelectAdapter createSimple(boolean allowAnyGroup, List<DeviceForShare> deviceList, List<CheckedItem<DeviceForShare, ChannelForShare>> lockedItems, List<CheckedItem<DeviceForShare, ChannelForShare>> presetItems) {
        return new ShareDeviceGroupAdapter(allowAnyGroup, deviceList, lockedItems, presetItems);
    }

    /**
     * Passes every option to a ShareCheckableAdapter.
     */
    public static ShareSelectAdapter createFull(boolean allowAnyGroup, boolean nvrBatchMode,
                                                List<DeviceForShare> deviceList,
                                                List<CheckedItem<DeviceForShare, ChannelForShare>> lockedItems,
                                                List<CheckedItem<DeviceForShare, ChannelForShare>> checkedList,
                                                List<CheckedItem<DeviceForShare, ChannelForShare>> presetItems,
                                                boolean groupCheckable, int checkMode, boolean isExpand,
                                                boolean childCheckable, boolean restoreChecked
    ) {
        return new ShareCheckableAdapter(allowAnyGroup, nvrBatchMode, deviceList, lockedItems, checkedList, presetItems, groupCheckable, checkMode, isExpand, childCheckable, restoreChecked);
    }

    /**
     * Group row holder; its device field is set in onBindGroupViewHolder and read by
     * getCheckableRegion and setCheckMode.
     */
    public class DeviceViewHolder extends CheckableGroupVH {

        public ShareDeviceCover deviceCover;
        public ShareChannelCover channelCover;

        public ImageView checkIcon;
        public TextView nameText;
        public ImageView foldIcon;
        public TextView deviceNameText;
        public TextView countText;
        public ImageView statusIcon;
        public TextView subText;

        public LinearLayout periodLayout;
        public TextView periodText;
        public LinearLayout permissionLayout;
        public TextView permissionText;
        public LinearLayout batchLayout;

        public DeviceForShare device;
        /**
         * The last mode applied by setCheckMode; it is left unchanged for groups that cannot be
         * selected, because setCheckMode returns early.
         */
        public int checkMode;

        public boolean isAllChecked() {
            return checkMode == 2;
        }

        /**
         * The period layout is looked up only when it is present, and the batch layout and channel
         * cover start hidden.
         */
        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceCover = (ShareDeviceCover) itemView.findViewById(R.id.share_device_cover);
            channelCover = (ShareChannelCover) itemView.findViewById(R.id.share_channel_cover);
            checkIcon = (ImageView) itemView.findViewById(R.id.share_check_icon);
            nameText = (TextView) itemView.findViewById(R.id.share_device_name_text);
            foldIcon = (ImageView) itemView.findViewById(R.id.share_device_fold_icon);
            deviceNameText = (TextView) itemView.findViewById(R.id.share_device_text);
            countText = (TextView) itemView.findViewById(R.id.share_channel_count_text);
            subText = (TextView) itemView.findViewById(R.id.share_device_sub_text);

            statusIcon = (ImageView) itemView.findViewById(R.id.select_channel_mini_icon);

            batchLayout = (LinearLayout) itemView.findViewById(R.id.nvr_batch_layout);

            periodLayout = itemView.findViewById(R.id.period_text_layout);
            if (periodLayout != null) {
                periodText = periodLayout.findViewById(R.id.period_channel_text);
            }
            permissionLayout = itemView.findViewById(R.id.permission_text_layout);
            permissionText = permissionLayout.findViewById(R.id.permission_detail_text);
            TPViewUtils.setVisibility(View.GONE, batchLayout, channelCover);
        }

        /**
         * A null region leaves non-selectable groups without a check target.
         */
        @Override
        public View getCheckableRegion() {
            return canSelectGroup(ShareSelectAdapter.this, device) ? checkIcon : null;
        }

        @Override
        public void onFoldUnfold(boolean isExpand, RecyclerView.ViewHolder currentViewHolder, ListNodeInterface.GroupNode expandableNode) {
            // The base handler is given the bound device rather than the node argument.
            super.onFoldUnfold(isExpand, currentViewHolder, device);
            if (expandableNode instanceof DeviceForShare) {
                DeviceForShare deviceForShare = (DeviceForShare) expandableNode;
                // DeviceForShare nodes get their icon from ShareDeviceUtils; other nodes fall back
                // to plain arrows.
                foldIcon.setImageResource(ShareDeviceUtils.getFoldIconRes(deviceForShare, isExpand));
            } else {
                foldIcon.setImageResource(isExpand ? R.drawable.arrow_expanded : R.drawable.arrow_collapsed);
            }
        }

        /**
         * Non-selectable groups keep their drawables untouched. Locked or preset groups get the
         * disabled variants. The batch layout is hidden at 0, left as it is at 1, and shown at 2
         * only for an unlocked, non-expandable group in NVR batch mode.
         */
        @Override
        public void setCheckMode(int checkMode) {
            if (!canSelectGroup(ShareSelectAdapter.this, device)) {
                return;
            }
            switch (checkMode) {
                case 0: {
                    checkIcon.setImageResource(isGroupUnlocked(device) ? R.drawable.checkbox_unchecked : R.drawable.checkbox_unchecked_disabled);
                    batchLayout.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    checkIcon.setImageResource(isGroupUnlocked(device) ? R.drawable.checkbox_partial : R.drawable.checkbox_partial_disabled);
                    break;
                }
                case 2: {
                    checkIcon.setImageResource(isGroupUnlocked(device) ? R.drawable.checkbox_checked : R.drawable.checkbox_checked_disabled);
                    if (isGroupUnlocked(device) && !device.isExpandable()) {
                        if (nvrBatchMode) {
                            batchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
            }
            this.checkMode = checkMode;
        }
    }

    /**
     * Child row holder built on the same layout: the fold icon view becomes nvrIcon, the device
     * cover and batch layout start hidden, and the check icon is always visible.
     */
    public class ChannelViewHolder extends CheckableChildVH {

        public RelativeLayout deviceContainer;
        public ShareDeviceCover deviceCover;
        public ShareChannelCover channelCover;

        public RelativeLayout channelContainer;
        public ImageView checkIcon;
        public ImageView nvrIcon;
        public TextView channelName;
        public TextView channelStatus;
        public TextView channelSubText;
        public TextView channelTimeText;

        public DeviceForShare device;
        public ChannelForShare channel;

        public LinearLayout periodLayout;
        public TextView periodText;
        public LinearLayout permissionLayout;
        public TextView permissionText;
        public LinearLayout batchLayout;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            deviceContainer = (RelativeLayout) itemView.findViewById(R.id.share_device_container);
            deviceCover = (ShareDeviceCover) itemView.findViewById(R.id.share_device_cover);
            channelCover = (ShareChannelCover) itemView.findViewById(R.id.share_channel_cover);

            channelContainer = (RelativeLayout) itemView.findViewById(R.id.share_channel_container);
            checkIcon = (ImageView) itemView.findViewById(R.id.share_check_icon);
            channelName = (TextView) itemView.findViewById(R.id.share_device_name_text);
            nvrIcon = (ImageView) itemView.findViewById(R.id.share_device_fold_icon);
            channelStatus = (TextView) itemView.findViewById(R.id.share_device_text);
            channelSubText = (TextView) itemView.findViewById(R.id.share_channel_count_text);
            channelTimeText = (TextView) itemView.findViewById(R.id.share_device_sub_text);

            batchLayout = itemView.findViewById(R.id.nvr_batch_layout);
            periodLayout = itemView.findViewById(R.id.period_text_layout);
            periodText = periodLayout.findViewById(R.id.period_channel_text);
            permissionLayout = itemView.findViewById(R.id.permission_text_layout);
            permissionText = permissionLayout.findViewById(R.id.permission_detail_text);

            channelContainer.setBackgroundResource(R.drawable.item_background_selector);
            periodLayout.setBackgroundResource(R.drawable.item_background_selector);
            permissionLayout.setBackgroundResource(R.drawable.item_background_selector);
            batchLayout.setVisibility(View.GONE);
            deviceCover.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public View getCheckableRegion() {
            // The whole row is the check target.
            return itemView;
        }

        /**
         * Unlike the group holder, the mode is not stored, and the selectable check uses the bound
         * channel.
         */
        @Override
        public void setCheckMode(int checkMode) {
            switch (checkMode) {
                case 0: {
                    checkIcon.setImageResource(isChannelSelectable(channel) ? R.drawable.checkbox_unchecked : R.drawable.checkbox_unchecked_disabled);
                    batchLayout.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    checkIcon.setImageResource(isChannelSelectable(channel) ? R.drawable.checkbox_partial : R.drawable.checkbox_partial_disabled);
                    break;
                }
                case 2: {
                    checkIcon.setImageResource(isChannelSelectable(channel) ? R.drawable.checkbox_checked : R.drawable.checkbox_checked_disabled);
                    if (isChannelSelectable(channel)) {
                        if (nvrBatchMode) {
                            // Hide the batch layout on other channels once the NVR batch entry is checked
                            if (!isSelectedItem(ShareSelectAdapter.this, device.getNvrBatchShareChild()) || channel.equals(device.getNvrBatchShareChild()))
                                batchLayout.setVisibility(View.VISIBLE);
                            else
                                batchLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Dropping the cached bean makes the next buildShareBeans create a new one, which discards
     * earlier schedule and permission edits.
     */
    public void removeBean(CheckedItem<DeviceForShare, ChannelForShare> checkedItem) {
        ShareDeviceBean bean = deviceBeans.get(checkedItem);
        if (bean != null)
            deviceBeans.remove(checkedItem);
    }

    /**
     * Within this adapter only onSelectionChanged is called, from onCheckStatusChanged and
     * setChannelsChecked.
     */
    public interface ShareCheckListener {
        void onSelectionChanged();

        void onItemChecked(CheckedItem<DeviceForShare, ChannelForShare> checkedItem);

        void onItemUnchecked(CheckedItem<DeviceForShare, ChannelForShare> checkedItem);

        void onItemRemoved(CheckedItem<DeviceForShare, ChannelForShare> checkedItem);
    }

    public void setItemClickListener(ShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The channel is null when a group row was clicked.
     */
    public interface ShareItemClickListener {
        void onItemClicked(DeviceForShare device, ChannelForShare channel);
    }
}
