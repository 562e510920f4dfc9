/*
 * Renders the device and channel rows of an expandable share-selection list on top of
 * ShareSelectAdapter. Each bind first decides whether a row may be shown (isDeviceShareable /
 * isChannelShareable) and collapses hidden rows to zero size. Visible rows get their share
 * settings from the deviceBeans cache, keyed by a (device, channel) CheckedItem, and route clicks
 * to checkListener. presetItems marks channels as locked, and toggleChannelChecked edits the
 * shared checked list and then rebinds everything.
 */
package app.share.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ShareDeviceUtils;
import app.track.TrackProxy;
import app.utils.CommonHelper;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tpshareexportmodule.bean.ChannelForShare;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.list.adapter.CheckableExpandableRecyclerViewAdapter;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareCheckableAdapter extends ShareSelectAdapter {


    /**
     * The super call receives sharedItems before presetItems, which is the reverse of this
     * constructor's parameter order.
     */
    public ShareCheckableAdapter(boolean groupCheckable, boolean childCheckable, List<DeviceForShare> devices, List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> checkedItems, List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> presetItems, List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> sharedItems, boolean restoreChecked, int maxCount, boolean batchShare, boolean nvrBatchShare, boolean showSharerCount) {
        super(groupCheckable, childCheckable, devices, checkedItems, sharedItems, presetItems, restoreChecked, maxCount, batchShare, nvrBatchShare, showSharerCount);
        // Replaces a null preset list with an empty one, so later reads of presetItems never see
        // null.
        this.presetItems = presetItems == null ? new ArrayList<>() : presetItems;
    }

    /**
     * The click handler used only for NVR batch-share child rows; it ignores the clicked view and
     * toggles the channel.
     */
    private void onChildRowClicked(ShareSelectAdapter.ChannelViewHolder viewHolder, DeviceForShare deviceForShare, ChannelForShare channelForShare, View view) {
        toggleChannelChecked(viewHolder, deviceForShare, channelForShare);
    }

    // While restoring checked items, a channel of an own device is only shown if it already has share info.
    public final boolean isChannelShareable(DeviceForShare deviceForShare, int channelId) {
        // True unless all three conditions hold: groupCheckable and restoreChecked are both on,
        // the device is the user's own (not isOthers), and the share manager returns no share info
        // for this device and channel.
        return !this.groupCheckable || !this.restoreChecked || deviceForShare.isOthers() || !ShareManagerImpl.Companion.getInstance().getShareInfoByDeviceId(deviceForShare.getCloudDeviceID(), channelId, true).isEmpty();
    }

    // While restoring checked items, a device is only shown if all of its channels can be shared.
    public final boolean isDeviceShareable(DeviceForShare deviceForShare) {
        // Outside restore-and-group-check mode, every device counts as shareable.
        if (this.groupCheckable && this.restoreChecked) {
            if (deviceForShare.isOthers()) {
                // For someone else's device, the device qualifies only when its listed channels
                // equal its actual channel count. For example, 3 listed out of 4 actual returns
                // false.
                return deviceForShare.getChannelList().size() == deviceForShare.getShareDeviceActualChannelNum();
            }
            int index = 0;
            // For an own device, a single channel with empty share info hides the whole device. An
            // empty channel list passes the loop and returns true.
            while (index < deviceForShare.getChannelList().size()) {
                if (ShareManagerImpl.Companion.getInstance().getShareInfoByDeviceId(deviceForShare.getCloudDeviceID(), deviceForShare.getChannelList().get(index).getChannelID(), true).isEmpty()) {
                    return false;
                }
                index++;
            }
        }
        return true;
    }

    public final void toggleChannelChecked(ShareSelectAdapter.ChannelViewHolder viewHolder, DeviceForShare deviceForShare, ChannelForShare channelForShare) {
        // A new pair is built for each call, so removal from the checked list relies on
        // CheckedItem equality rather than identity.
        CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> checkedItem = new CheckableExpandableRecyclerViewAdapter.CheckedItem<>(deviceForShare, channelForShare);
        if (this.isItemSelected(channelForShare)) {
            getCheckedList().remove(checkedItem);
            viewHolder.checkIcon.setImageResource(R.drawable.checkboxUnchecked);
            viewHolder.batchLayout.setVisibility(View.GONE);
        } else {
            getCheckedList().add(checkedItem);
            viewHolder.checkIcon.setImageResource(R.drawable.checkboxChecked);
            viewHolder.batchLayout.setVisibility(View.VISIBLE);
        }
        // Rebinds every row, so the group rows and other channel rows also reflect the new checked
        // state, not just the icon and batch layout set above.
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isChannelLocked(ChannelForShare channelForShare) {
        // A channel is locked when some preset entry has the same device ID and a non-null child
        // with the same channel ID. Preset entries that have no child item never lock anything.
        List<CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare>> presetItems = this.presetItems;
        if (presetItems != null) {
            for (CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> checkedItem : presetItems) {
                ChannelForShare presetItem = checkedItem.getChildItem();
                if (channelForShare.getRelatedDevice().getDeviceID() == checkedItem.getGroupItem().getDeviceID() && presetItem != null && channelForShare.getChannelID() == presetItem.getChannelID()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBindChildViewHolder(final ShareSelectAdapter.ChannelViewHolder holder, final DeviceForShare device, final int childIndex) {
        super.onBindChildViewHolder(holder, device, childIndex);

        final ChannelForShare channel = device.getChildren().get(childIndex);
        // Hidden rows get 0x0 layout params as well as GONE, so they take up no space in the list.
        if (!isChannelShareable(device, channel.getChannelID())) {
            TPViewUtils.setVisibility(View.GONE, holder.itemView);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            return;
        }
        TPViewUtils.setVisibility(View.VISIBLE, holder.itemView);
        // A recycled holder that was collapsed earlier still measures 0x0. Without restoring
        // full-width, wrap-content params, it would stay invisible after being shown again.
        if (holder.itemView.getMeasuredHeight() == 0 && holder.itemView.getMeasuredWidth() == 0) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        holder.channelName.setText(channel.getAlias());
        holder.nvrIcon.setVisibility(View.GONE);
        if (this.isChannelPreset(channel)) {
            holder.channelTimeText.setVisibility(View.VISIBLE);
        } else {
            holder.channelTimeText.setVisibility(View.GONE);
        }
        holder.channelCover.bindChannel(channel, device.isSupportDeposit(), device.isSleep());

        final CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> checkedItem = new CheckableExpandableRecyclerViewAdapter.CheckedItem<>(device, channel);
        // Share settings are created lazily once per (device, channel) pair and kept in
        // deviceBeans. Later binds reuse the cached bean instead of rebuilding it from the
        // channel.
        ShareDeviceBean deviceBean = deviceBeans.get(checkedItem);
        if (deviceBean == null) {
            if (channel.isNvrBatchShareChild()) {
                // Batch-share children take their settings from the NVR batch-share permission
                // rather than from the channel itself.
                deviceBean = ShareDeviceBean.buildFromNvrBatchShare(channel.getNvrBatchSharePermission());
            } else {
                deviceBean = ShareDeviceBean.buildFrom(channel);
            }
            deviceBeans.put(checkedItem, deviceBean);
        }
        // Service type 3 gets its own label, and every other value falls back to the default
        // label.
        holder.channelSubText.setText(deviceBean.getServiceType() == 3 ? R.string.serviceTypeThreeLabel : R.string.serviceTypeDefaultLabel);
        // The sharer-count status appears only when children are checkable and the row is not a
        // batch-share child.
        if (this.childCheckable && !channel.isNvrBatchShareChild()) {
            holder.channelStatus.setVisibility(View.VISIBLE);
            holder.channelStatus.setText(BaseApplication.instance.getString(R.string.sharerCountFormat, deviceBean.getSharerCount(), deviceBean.getMaxSharerCount()));
        } else {
            holder.channelStatus.setVisibility(View.GONE);
        }

        // Locked (preset) channels get the locked text colour. The sub label is made visible only
        // when CommonHelper enables service-type labels, but it is always hidden for unlocked
        // rows.
        if (this.isChannelLocked(channel)) {
            holder.channelStatus.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.lockedStatusText));
            if (CommonHelper.isServiceTypeLabelEnabled()) {
                holder.channelSubText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.channelStatus.setTextColor(ContextCompat.getColor(BaseApplication.instance, R.color.normalStatusText));
            holder.channelSubText.setVisibility(View.GONE);
        }

        // Each of the three clickable areas reports the row's CheckedItem through a different
        // checkListener callback: the sub label fires onItemUnchecked, the period area
        // onItemRemoved, and the permission area onItemChecked. Each callback is skipped when no
        // listener is set.
        holder.channelSubText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);

                if (ShareCheckableAdapter.this.checkListener != null) {
                    ShareCheckableAdapter.this.checkListener.onItemUnchecked(checkedItem);
                }
            }
        });
        holder.periodText.setText(deviceBean.getShareTimePeriodString());
        holder.periodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);

                if (ShareCheckableAdapter.this.checkListener != null) {
                    ShareCheckableAdapter.this.checkListener.onItemRemoved(checkedItem);
                }
            }
        });
        holder.permissionText.setText(deviceBean.getPermissionsString());
        holder.permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);

                if (ShareCheckableAdapter.this.checkListener != null) {
                    ShareCheckableAdapter.this.checkListener.onItemChecked(checkedItem);
                }
            }
        });
        // A batch-share child overrides the alias set earlier with a fixed title, hides the device
        // container, switches to batch backgrounds, and is the only kind of row whose container
        // toggles the checkbox.
        if (channel.isNvrBatchShareChild()) {
            holder.channelName.setText(BaseApplication.instance.getString(R.string.nvrBatchShareTitle));
            holder.deviceContainer.setVisibility(View.GONE);
            holder.channelContainer.setBackgroundResource(R.drawable.batch_child_background);
            holder.periodLayout.setBackgroundResource(R.drawable.batch_child_background);
            holder.permissionLayout.setBackgroundResource(R.drawable.batch_child_background);
            holder.channelContainer.setOnClickListener((view) -> this.onChildRowClicked(holder, device, channel, view));
        } else {
            holder.deviceContainer.setVisibility(View.VISIBLE);
            holder.channelContainer.setBackgroundResource(R.drawable.itemBackground);
            holder.periodLayout.setBackgroundResource(R.drawable.itemBackground);
            holder.permissionLayout.setBackgroundResource(R.drawable.itemBackground);
            // Clearing the listener does not reset clickability, so clickable is turned off
            // explicitly for holders recycled from batch rows.
            holder.channelContainer.setOnClickListener(null);
            holder.channelContainer.setClickable(false);
        }
        ViewGroup.LayoutParams channelContainerLayoutParams = holder.channelContainer.getLayoutParams();
        // The container height is set on every bind, 44dp for batch children and 76dp otherwise,
        // because holders are recycled between the two kinds of row.
        channelContainerLayoutParams.height = TPScreenUtils.dp2px(channel.isNvrBatchShareChild() ? 44 : 76);
        holder.channelContainer.setLayoutParams(channelContainerLayoutParams);
    }

    @Override
    public void onBindGroupViewHolder(final ShareSelectAdapter.DeviceViewHolder groupHolder, final DeviceForShare device, boolean isExpanded) {
        super.onBindGroupViewHolder(groupHolder, device, isExpanded);
        // Uses the same collapse-and-restore sizing as child rows, driven by isDeviceShareable.
        if (!isDeviceShareable(device)) {
            TPViewUtils.setVisibility(View.GONE, groupHolder.itemView);
            groupHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            return;
        }
        TPViewUtils.setVisibility(View.VISIBLE, groupHolder.itemView);
        if (groupHolder.itemView.getMeasuredHeight() == 0 && groupHolder.itemView.getMeasuredWidth() == 0) {
            groupHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        groupHolder.nameText.setText(device.getAlias());
        if (this.isDevicePreset(device)) {
            groupHolder.subText.setVisibility(View.VISIBLE);
        } else {
            groupHolder.subText.setVisibility(View.GONE);
        }
        groupHolder.deviceCover.bindDevice(device, device.isDoorbellDualDevice());
        // Expandable devices show only the fold icon, chosen by ShareDeviceUtils from the expanded
        // state. Share details are shown on the group row only for non-expandable devices.
        if (device.isExpandable()) {
            groupHolder.deviceNameText.setVisibility(View.GONE);
            groupHolder.foldIcon.setVisibility(View.VISIBLE);
            groupHolder.foldIcon.setImageResource(ShareDeviceUtils.getFoldIconRes(device, isExpanded));
            groupHolder.countText.setVisibility(View.GONE);
            groupHolder.batchLayout.setVisibility(View.GONE);
        } else {
            groupHolder.foldIcon.setVisibility(View.GONE);
            // A device-level entry uses a null channel, so it has its own key in deviceBeans,
            // separate from the device's channel entries.
            final CheckableExpandableRecyclerViewAdapter.CheckedItem<DeviceForShare, ChannelForShare> checkedItem = new CheckableExpandableRecyclerViewAdapter.CheckedItem<>(device, null);
            ShareDeviceBean deviceBean = deviceBeans.get(checkedItem);
            if (deviceBean == null) {
                deviceBean = ShareDeviceBean.buildFrom(device);
                deviceBeans.put(checkedItem, deviceBean);
            }
            groupHolder.countText.setText(deviceBean.getServiceType() == 3 ? R.string.serviceTypeThreeLabel : R.string.serviceTypeDefaultLabel);
            if (this.childCheckable) {
                groupHolder.deviceNameText.setVisibility(View.VISIBLE);
                groupHolder.deviceNameText.setText(BaseApplication.instance.getString(R.string.sharerCountFormat, deviceBean.getSharerCount(), deviceBean.getMaxSharerCount()));
            } else {
                groupHolder.deviceNameText.setVisibility(View.GONE);
            }
            // Same callback mapping as channel rows: the count label fires onItemUnchecked, the
            // period area onItemRemoved, and the permission area onItemChecked.
            groupHolder.countText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);

                    if (ShareCheckableAdapter.this.checkListener != null) {
                        ShareCheckableAdapter.this.checkListener.onItemUnchecked(checkedItem);
                    }
                }
            });
            groupHolder.periodText.setText(deviceBean.getShareTimePeriodString());
            groupHolder.periodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);

                    if (ShareCheckableAdapter.this.checkListener != null) {
                        ShareCheckableAdapter.this.checkListener.onItemRemoved(checkedItem);
                    }
                }
            });
            groupHolder.permissionText.setText(deviceBean.getPermissionsString());
            groupHolder.permissionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);

                    if (ShareCheckableAdapter.this.checkListener != null) {
                        ShareCheckableAdapter.this.checkListener.onItemChecked(checkedItem);
                    }
                }
            });
            // Dual doorbell devices hide the count label after it has been filled in and given its
            // listener.
            if (device.isDoorbellDualDevice()) {
                TPViewUtils.setVisibility(View.GONE, groupHolder.countText);
            }
        }
    }
}
