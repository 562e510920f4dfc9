/*
 * Lists a device's hard disks with a status line for each, and holds a switch for loop recording.
 * Disk data comes from appContext's cached list through loadHardDiskInfo, and the adapter reads
 * the shared storageInfos field directly. Toggling the switch sends a request and flips the switch
 * at once. The event handler matches replies by request id. A successful loop reply chains a
 * disk-info request, whose reply reloads the list, while a failed loop reply flips the switch
 * back. Tapping a usable disk opens a detail page, and a result code of 1 from it reloads the
 * list.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.AnimationSwitch;

import java.util.ArrayList;

public class SettingHardDiskListFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {
    private static final String TAG = SettingHardDiskListFragment.class.getSimpleName();
    /**
     * The field is reassigned on every load, and the adapter reads it on each bind, so each
     * reassignment must be followed by notifyDataSetChanged.
     */
    private ArrayList<DeviceStorageInfo> storageInfos;
    private HardDiskAdapter adapter;
    private IPCAppEvent.AppEventHandler eventHandler;
    private RecyclerView recyclerView;
    private View rootView;

    private AnimationSwitch loopSwitch;

    /**
     * Replies arrive as events carrying an id, and these two fields tell the handler which request
     * a reply belongs to.
     */
    private int loopRequestId;
    private int hardDiskRequestId;

    /**
     * Mirrors the loop flag of the first disk. It is flipped as soon as a request is sent, before
     * the device confirms.
     */
    private boolean loopRecordEnabled;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is created again, initData builds a new handler. The old one must be
        // unregistered first, or both would keep receiving events.
        if (eventHandler != null) {
            appContext.unregisterEventListener(eventHandler);
        }
        rootView = inflater.inflate(R.layout.fragment_device_setting_hard_disk_list, container, false);
        initData();
        initViews();
        // Registered only after initViews, because the handler touches loopSwitch and adapter.
        appContext.registerEventListener(eventHandler);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, not onDestroyView, so replies can still arrive while the view
        // is torn down.
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means the detail page changed something, so the cached list is reread and
        // redrawn.
        if (resultCode == 1) {
            storageInfos = appContext.devGetHarddiskInfos(modifyActivity.loadDeviceBean().getDeviceID(), listType);
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        modifyActivity = (DeviceSettingModifyActivity) getActivity();
        titleBar = modifyActivity.getTitleBar();

        // Must run before initViews, because initLoopSwitch reads loopRecordEnabled, which this
        // load sets.
        loadHardDiskInfo();

        adapter = new HardDiskAdapter();

        createEventHandler();
    }

    private void createEventHandler() {
        eventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // The loading dialog closes on any disk-info reply, but the list is reread only
                // when param0 is 0.
                if (hardDiskRequestId == event.id) {
                    Logger.log(TAG, event.toString());
                    dismissLoading();
                    if (event.param0 == 0) {
                        loadHardDiskInfo();
                        adapter.notifyDataSetChanged();
                    }
                }

                if (loopRequestId == event.id) {
                    Logger.log(TAG, event.toString());
                    // On success the loading dialog stays up, because requestHardDiskInfo sends a
                    // second request and that reply's handler closes it. If that send fails,
                    // requestHardDiskInfo closes the dialog itself.
                    if (event.param0 == 0) {
                        requestHardDiskInfo();
                    } else {
                        // Request failed: revert the switch to its previous state
                        dismissLoading();
                        // Example: the switch was off, the click set it to on, and the device
                        // rejected the change, so it goes back to off. param1 supplies the error
                        // code for the toast.
                        loopRecordEnabled = !loopRecordEnabled;
                        loopSwitch.animateSwitch(loopRecordEnabled);
                        showToast(appContext.getErrorMessage(event.param1));
                    }
                }
            }
        };
    }

    private void requestHardDiskInfo() {
        hardDiskRequestId = appContext.devReqGetHardDiskInfo(modifyActivity.getDeviceBean().getDeviceID(), listType);
        // An id of 0 or less means the request was not sent, and that value is itself the error
        // code passed to getErrorMessage.
        if (hardDiskRequestId <= 0) {
            dismissLoading();
            showToast(appContext.getErrorMessage(hardDiskRequestId));
        }
    }

    private void loadHardDiskInfo() {
        storageInfos = appContext.devGetHarddiskInfos(modifyActivity.getDeviceBean().getDeviceID(), listType);
        // Requires at least one entry, because the loop state shown is always taken from the first
        // disk.
        loopRecordEnabled = storageInfos.get(0).isLoop();
    }

    private void initViews() {
        initTitleBar();

        initLoopSwitch();

        recyclerView = (RecyclerView)rootView.findViewById(R.id.hard_disk_list_recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(modifyActivity));
    }

    private void initLoopSwitch() {
        loopSwitch = (AnimationSwitch)rootView.findViewById(R.id.setting_hd_loop_record_switch);
        loopSwitch.setCheckedDelayed(loopRecordEnabled);
        loopSwitch.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar.setTitleText(getString(R.string.setting_hard_disk));
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyActivity.finish();
            }
        });
    }

    // Flips the switch right away; it is reverted if the request fails
    private void toggleLoopRecord() {
        // Sends the opposite of the current flag. For example, if the flag is true, the request
        // asks for false, and on a positive id the flag and switch both become false.
        loopRequestId = appContext.devReqSetStorageLoopStatus(deviceBean.getDeviceID(), !loopRecordEnabled, listType);
        if (loopRequestId > 0) {
            showLoading("");
            loopRecordEnabled = !loopRecordEnabled;
            loopSwitch.animateSwitch(loopRecordEnabled);
        } else {
            // When the request is not sent, the flag and switch stay unchanged, so no revert is
            // needed.
            showToast(appContext.getErrorMessage(loopRequestId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_hd_loop_record_switch:
                toggleLoopRecord();
                break;
            default:
                break;
        }
    }

    class HardDiskViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        TextView descriptionText;
        TextView statusText;
        View divider;
        RelativeLayout itemLayout;
        ImageView nextIcon;

        public HardDiskViewHolder(View view) {
            super(view);
            numberText = (TextView) view.findViewById(R.id.Hard_disk_number_tv);
            descriptionText = (TextView) view.findViewById(R.id.hard_disk_description_tv);
            statusText = (TextView) view.findViewById(R.id.hard_disk_status_tv);
            divider = view.findViewById(R.id.divider_view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.hard_disk_list_item_relativeLayout);
            nextIcon = (ImageView) view.findViewById(R.id.hard_disk_list_next_iv);
        }
    }

    public class HardDiskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Set when a row is tapped, and read back right away to fill the detail page's bundle.
         */
        private int selectedPosition;
        @Override
        public int getItemCount() {
            return storageInfos.size();
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public HardDiskViewHolder inflateItemView(ViewGroup parent, int type) {
            LayoutInflater layoutInflater = LayoutInflater.from(modifyActivity);
            View view = layoutInflater.inflate(R.layout.listitem_device_setting_hard_disk, parent, false);
            return new HardDiskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((HardDiskViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        public void bindItem(HardDiskViewHolder hdListHolder, final int position) {
            // A null entry shows the abnormal status and returns early, leaving the name, size,
            // divider and arrow views unchanged.
            if (storageInfos.get(position) == null) {
                setStatusText(getString(R.string.setting_micro_sdcard_status_abnormal),
                        R.color.red,View.VISIBLE, hdListHolder.statusText);
                hdListHolder.itemLayout.setClickable(true);
                Logger.log(TAG, "do not get valid SDInfos");
                return;
            }
            int status = storageInfos.get(position).getStatus();
            // The row title is the hard-disk label string followed directly by the disk name.
            hdListHolder.numberText.setText(getString(R.string.setting_hard_disk).concat(storageInfos.get(position).getDiskName()));

            String size = SettingStorageCardInfoFragment.formatStorageSize(storageInfos.get(position).getTotalSpace());
            hdListHolder.descriptionText.setText(size);

            // Only rows after the first show a divider, so the list has no line above its first
            // row.
            if (position > 0) {
                hdListHolder.divider.setVisibility(View.VISIBLE);
            } else {
                hdListHolder.divider.setVisibility(View.GONE);
            }
            hdListHolder.nextIcon.setVisibility(View.VISIBLE);
            // Statuses 0, 5 and 8 show the "none" text, hide the arrow and turn off clicks.
            // Statuses 2, 4 and 10 show the normal text in the grey colour. Statuses 1, 3, 7 and 9
            // each show their own red text, and any other value shows the abnormal text.
            switch (status) {
                case 0:
                case 5:
                case 8:
                    String noCardStr = getString(R.string.setting_hard_disk_status_none);
                    setStatusText(noCardStr,
                            R.color.red, View.VISIBLE, hdListHolder.statusText );
                    hdListHolder.nextIcon.setVisibility(View.GONE);
                    hdListHolder.itemLayout.setClickable(false);
                    break;
                case 2:
                case 4:
                case 10:
                    hdListHolder.itemLayout.setClickable(true);
                    String normalStr = getString(R.string.setting_micro_sdcard_status_normal);
                    setStatusText(normalStr,
                            R.color.text_black_54, View.VISIBLE, hdListHolder.statusText );
                    break;
                case 3:
                    String notEnoughStr = getString(R.string.setting_micro_sdcard_status_not_enough);
                    setStatusText(notEnoughStr,
                            R.color.red, View.VISIBLE, hdListHolder.statusText );
                    hdListHolder.itemLayout.setClickable(true);
                    break;
                case 9:
                    String errorDateStr = getString(R.string.setting_micro_sdcard_status_data_error);
                    setStatusText(errorDateStr,
                            R.color.red, View.VISIBLE, hdListHolder.statusText );
                    hdListHolder.itemLayout.setClickable(true);
                    break;
                case 1:
                    String unformattedStr = getString(R.string.setting_micro_sdcard_status_unformatted);
                    setStatusText(unformattedStr,
                            R.color.red, View.VISIBLE, hdListHolder.statusText );
                    hdListHolder.itemLayout.setClickable(true);
                    break;
                case 7:
                    String fullStr = getString(R.string.setting_storage_card_status_full);
                    setStatusText(fullStr,
                            R.color.red, View.VISIBLE, hdListHolder.statusText );
                    hdListHolder.itemLayout.setClickable(true);
                    break;
                default:
                    String defaultStr = getString(R.string.setting_micro_sdcard_status_abnormal);
                    setStatusText(defaultStr,
                            R.color.red, View.VISIBLE, hdListHolder.statusText );
                    hdListHolder.itemLayout.setClickable(true);
            }

            // Disks without a usable status open no detail page
            if (status != 0
                    && status != 5
                    && status != 8) {
                // The listener captures the position from this bind, and a later bind of the same
                // holder replaces it.
                hdListHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedPosition(position);
                        Bundle bundle = new Bundle();
                        // Carries the tapped row's index to the detail page, which identifies the
                        // disk by its place in the list.
                        bundle.putInt("setting_device_setting_hard_disk_item_detail", adapter.getSelectedPosition());
                        DeviceSettingModifyActivity.startModifyActivity(modifyActivity, modifyActivity.getModifyFragment(),
                                deviceBean.getDeviceID(), modifyActivity.getListType(), 901,
                                bundle);
                    }
                });
            }
        }

        public void setStatusText(String statusText, int colorId, int visibility, TextView textStatus) {
            textStatus.setText(statusText);
            // Resolves the colour resource id into a colour value before applying it.
            textStatus.setTextColor(getResources().getColor(colorId));
            textStatus.setVisibility(visibility);
        }
    }
}
