/*
 * Shows a device's hard disks in a list together with a loop recording switch. The disk list and
 * switch state are read from the SettingManagerContext cache at startup. They are read again each
 * time a device query through queryDiskList succeeds, and that query runs at startup and from
 * refreshData. Toggling loop recording flips the switch before the device answers, flips it back
 * on error, and on success writes the new state to the cache and fetches the list again. Tapping a
 * disk row that is not in an unavailable state opens a detail screen with request code 901. A
 * result code of 1 reloads the list from the cache.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicesetting.DevCallback;

import app.binding5.RecyclerSwitchBinding;
import app.device.callback.StatusListener;
import app.track.TrackProxy;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

/**
 * 硬盘列表主界面
 */
public class SettingHardDiskListFragment extends BaseModifyDeviceSettingInfoFragment<RecyclerSwitchBinding> implements View.OnClickListener {


    public AnimationSwitch loopSwitch;
    /**
     * Loop recording state shown by loopSwitch; it is flipped while a toggle request is in flight.
     */
    public boolean switchOn;
    public RecyclerView diskRecycler;
    /**
     * Cached disk entries backing the adapter; entries may be null and are then drawn as
     * unavailable rows.
     */
    public ArrayList<DeviceStorageInfo> diskList;
    public HardDiskAdapter adapter;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        initView();
        // The first fetch shows a loading indicator; later fetches run silently.
        fetchDiskList(true);
    }

    @Override
    public void refreshData() {
        fetchDiskList(false);
    }

    public final void fetchDiskList(boolean isShowLoading) {
        deviceSettingApi.queryDiskList(getMainScope(), settingActivity.getDeviceForSetting().getCloudDeviceID(), channelId, new StatusListener() {
            @Override
            public void onLoading() {
                if (isShowLoading) {
                    showLoading("");
                }
            }

            @Override
            public void onFinish(int errorCode) {
                dismissLoading();
                // Clears the activity-level loading state as well as this fragment's dialog,
                // whatever the result.
                setActivityLoading(false);
                // Only negative codes count as failures; the screen then keeps its previous list
                // and switch state.
                if (errorCode < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                } else {
                    // The query reports only a code, so the new list and switch state are read
                    // back from the cache here.
                    loadCachedDisks();
                    // Visibility is set again because the list may have become empty or non-empty.
                    TPViewUtils.setVisibility(diskList != null && !diskList.isEmpty() ? View.VISIBLE :
                            View.GONE, diskRecycler);
                    loopSwitch.initAnimationSwitch(switchOn);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public final void loadCachedDisks() {
        // 更新硬盘列表与循环录像开关
        diskList = SettingManagerContext.INSTANCE.getDeviceStorageInfoList(deviceForSetting.getCloudDeviceID(), channelId, listType);
        switchOn = SettingManagerContext.INSTANCE.isLoopEnabled();
    }

    public final void bindLoopSwitch() {
        loopSwitch = (AnimationSwitch) rootView.findViewById(R.id.loopRecordSwitch);
        loopSwitch.initAnimationSwitch(switchOn);
        loopSwitch.setOnClickListener(this);
    }

    public final void setupToolbar() {
        titleBar.updateCenterText(getString(R.string.hardDiskTitle));
        titleBar.updateLeftImage(R.drawable.titleBackIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                settingActivity.finish();
            }
        });
    }

    @Override
    public RecyclerSwitchBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return RecyclerSwitchBinding.inflate(inflater, container, false);
    }

    public final void toggleLoopSwitch() {
        // The requested value is !switchOn, computed before onLoading flips switchOn.
        this.deviceSettingApi.setSdLoopRecord(getMainScope(), this.deviceForSetting.getCloudDeviceID(), this.deviceForSetting.getChannelID(), !this.switchOn, this.listType, new DevCallback() {
            @Override
            public void onLoading() {
                showLoading("");
                // Flips the switch as soon as the request starts, so the user sees the change at
                // once.
                switchOn = !switchOn;
                loopSwitch.startSwitchAnimation(switchOn);
            }

            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                if (devResponse.getError() < 0) {
                    // On failure the state and the animation are flipped back to where they were
                    // before the request.
                    switchOn = !switchOn;
                    loopSwitch.startSwitchAnimation(switchOn);
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                } else {
                    // switchOn already holds the new value from onLoading; it is written to the
                    // cache before the list is fetched again.
                    SettingManagerContext.INSTANCE.updateSdLoopRecord(switchOn, deviceForSetting.getCloudDeviceID(), channelId, listType);
                    fetchDiskList(false);
                }
            }
        });
    }

    public final void initData() {
        // settingActivity is set here because the adapter and initView use it.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        // 从缓存获取硬盘列表
        diskList = SettingManagerContext.INSTANCE.getDeviceStorageInfoList(deviceForSetting.getCloudDeviceID(), channelId, listType);
        // 从缓存获取循环录像开关状态
        switchOn = SettingManagerContext.INSTANCE.isLoopEnabled();
        // The adapter reads diskList from this fragment directly, so later assignments to diskList
        // need only notifyDataSetChanged.
        adapter = new HardDiskAdapter();
    }

    public final void initView() {
        setupToolbar();
        bindLoopSwitch();
        diskRecycler = (RecyclerView) rootView.findViewById(R.id.hardDiskRecyclerView);
        diskRecycler.setAdapter(adapter);
        diskRecycler.setLayoutManager(new LinearLayoutManager(settingActivity));

        // The list is hidden when there are no disks at startup. A successful fetch sets this
        // visibility again.
        TPViewUtils.setVisibility(diskList != null && !diskList.isEmpty() ? View.VISIBLE :
                View.GONE, diskRecycler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 reloads the disks; the loop switch state is not read again here.
        if (resultCode == 1) {
            diskList = SettingManagerContext.INSTANCE.getDeviceStorageInfoList(deviceForSetting.getCloudDeviceID(), channelId, listType);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.loopRecordSwitch) {
            toggleLoopSwitch();
        }
    }

    public class HardDiskAdapter extends RecyclerView.Adapter<HardDiskViewHolder> {
        /**
         * Row index of the last tapped disk, passed to the detail screen.
         */
        public int selectedPosition;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public HardDiskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HardDiskViewHolder(LayoutInflater.from(settingActivity).inflate(R.layout.hardDiskListItem, parent, false));
        }

        @Override
        public void onBindViewHolder(HardDiskViewHolder holder, int position) {
            // Status 0 is used when the entry is null, so that row takes the unavailable branch of
            // bindStatusItem.
            int status = 0;
            if (diskList.get(position) != null) {
                status = diskList.get(position).getStatus();
            }
            if (diskList.get(position) != null) {
                holder.nameText.setText(
                        getString(R.string.hardDiskTitle).concat(
                                diskList.get(position).getDiskName()));
                String capacity =
                        SettingUtil.INSTANCE.getStorageSizeString(diskList.get(position).getTotalSpace());
                DeviceStorageInfo disk = diskList.get(position);
                // A disk with status 2, 3 or 4 that has loop recording off and free space at or
                // below zero is shown with status 7. For example, status 2 with loop off and 0
                // free space gives status 7 and the hardDiskFullText string.
                if ((disk.getStatus() == 2 || disk.getStatus() == 4 || disk.getStatus() == 3) && !disk.isLoop()) {
                    if (disk.getFreeSpace() <= 0) {
                        status = 7;
                    }
                }
                holder.sizeText.setText(capacity);
                TPViewUtils.setVisibility(View.VISIBLE, holder.nameText, holder.sizeText);
            } else {
                // Null entries hide the name and size, but the status is still bound below.
                TPViewUtils.setVisibility(View.GONE, holder.nameText, holder.sizeText);
            }
            bindStatusItem(status, holder);
        }

        public void bindStatusText(String text, int textColorId, int visibility, TextView statusText) {
            statusText.setText(text);
            statusText.setTextColor(ContextCompat.getColor(requireContext(), textColorId));
            statusText.setVisibility(visibility);
        }

        @Override
        public int getItemCount() {
            return diskList.size();
        }

        public final void bindStatusItem(int diskStatus, HardDiskViewHolder holder) {
            // Reset to visible because recycled holders may carry the hidden icon from an
            // unavailable row.
            holder.iconView.setVisibility(View.VISIBLE);
            switch (diskStatus) {
                case 0:
                case 5:
                case 8:
                    // Statuses 0, 5 and 8 show the unavailable text, hide the icon and leave the
                    // row not clickable; visibility 0 is View.VISIBLE.
                    this.bindStatusText(getString(R.string.hardDiskStatusUnavailableText), R.color.statusTextColor, 0, holder.statusText);
                    holder.iconView.setVisibility(View.GONE);
                    holder.itemLayout.setClickable(false);
                    break;
                case 1:
                    this.bindStatusText(getString(R.string.hardDiskStatusOneText), R.color.statusTextColor, 0, holder.statusText);
                    holder.itemLayout.setClickable(true);
                    break;
                case 2:
                case 4:
                case 10:
                    holder.itemLayout.setClickable(true);
                    this.bindStatusText(getString(R.string.hardDiskStatusHighlightedText), R.color.statusHighlightTextColor, 0, holder.statusText);
                    break;
                case 3:
                    this.bindStatusText(getString(R.string.hardDiskStatusThreeText), R.color.statusTextColor, 0, holder.statusText);
                    holder.itemLayout.setClickable(true);
                    break;
                case 7:
                    this.bindStatusText(getString(R.string.hardDiskFullText), R.color.statusTextColor, 0, holder.statusText);
                    holder.itemLayout.setClickable(true);
                    break;
                case 9:
                    this.bindStatusText(getString(R.string.hardDiskStatusNineText), R.color.statusTextColor, 0, holder.statusText);
                    holder.itemLayout.setClickable(true);
                    break;
                default:
                    this.bindStatusText(getString(R.string.hardDiskStatusDefaultText), R.color.statusTextColor, 0, holder.statusText);
                    holder.itemLayout.setClickable(true);
                    break;
            }

            // Only the statuses that were made clickable above get a click handler.
            if (diskStatus != 0 && diskStatus != 5 && diskStatus != 8) {
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        // -1 means the holder is no longer bound to a position, so the tap is
                        // ignored.
                        int position = holder.getAdapterPosition();
                        if (-1 == position) {
                            return;
                        }
                        setSelectedPosition(position);
                        Bundle bundle = new Bundle();
                        // The detail screen receives the row index under this key.
                        bundle.putInt("setting_device_setting_hard_disk_item_detail", adapter.getSelectedPosition());
                        BaseModifyDeviceSettingInfoFragment<?> from = settingActivity.findInfoFragment();
                        // Request code 901 is what lets this screen get a result back in
                        // onActivityResult.
                        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, from, deviceForSetting.getDeviceID(), listType, settingActivity.getListType(), 901, bundle);
                    }
                });
            }
        }
    }

    /**
     * Holds the views of one disk row, looked up once when the row is inflated.
     */
    public static class HardDiskViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView sizeText;
        public TextView statusText;
        public RelativeLayout itemLayout;
        public ImageView iconView;

        public HardDiskViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.hardDiskNameText);
            sizeText = (TextView) view.findViewById(R.id.hardDiskSizeText);
            statusText = (TextView) view.findViewById(R.id.hardDiskStatusText);
            itemLayout = (RelativeLayout) view.findViewById(R.id.hardDiskItemLayout);
            iconView = (ImageView) view.findViewById(R.id.hardDiskIcon);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
