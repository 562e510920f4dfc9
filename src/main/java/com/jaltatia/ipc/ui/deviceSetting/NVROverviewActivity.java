/*
 * Shows the channels of one multi-channel device in a list and sends the user on to device-wide or
 * per-channel settings. onCreate reads the intent in initData, resolves the device and fills the
 * shared channel list through refreshDevice, builds the title bar and RecyclerView, then registers
 * a handler that receives the answers to asynchronous requests, matched against stored request
 * ids. refreshDevice runs again after every screen this activity launched returns, unless a delete
 * was reported. Each selection path ends in DeviceSettingActivity, some only after a request's
 * answer event arrives.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.BaseRecyclerAdapter2;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.common.ChannelCover;
import com.jaltatia.ipc.ui.devicelist.DeviceListRequestApi;
import com.jaltatia.ipc.util.DeviceRequestUtils;

import java.util.ArrayList;
import java.util.List;

public class NVROverviewActivity extends BaseActivity {

    private static final String TAG = NVROverviewActivity.class.getSimpleName();

    private static final int nvrDeviceType = 2;

    private TitleBar titleBar;

    /**
     * Channel last tapped, kept so requestCloudServiceInfo and handleCloudServiceEvent use the
     * same channel when the answer arrives later.
     */
    private int channelId;
    private int listType;
    /**
     * Ids returned when requests are sent; the event handler compares event.id with them to tell
     * the two answers apart, and any other event is ignored.
     */
    private int loadSettingsRequestId;
    private int serviceInfoRequestId;

    /**
     * Starts true when a group id was passed; refreshDevice then keeps it true only if some child
     * channel is outside the group, which shows the footer offering the full list.
     */
    private boolean isGroupFilter = false;

    /**
     * Written only by refreshDevice and read by ChannelAdapter; the same list object is cleared
     * and refilled, so the adapter never needs a new reference.
     */
    private List<ChannelBean> channels;
    private DeviceBean device;
    private BaseRecyclerAdapter2 channelAdapter;
    private EmptyStateAdapter footerCallback;
    private DeviceListRequestApi deviceManager;
    private IPCAppEvent.AppEventHandler appEventHandler;

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvr_overview);

        initData();
        // A null device means refreshDevice has already called finish, and initViews would
        // dereference it.
        if (device != null) {
            initViews();
        }

        // Registered even without a device so the unregister in onDestroy always has a matching
        // registration.
        appDataManager.registerEventListener(appEventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        appDataManager.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 carries change flags from the launched screen; they are copied into a new
        // intent so this activity's own caller receives them too.
        if (resultCode == 1) {
            if (data != null) {
                Intent intent = new Intent();
                if (data.getBooleanExtra("devicelist_refresh", false)) {
                    intent.putExtra("devicelist_refresh", true);
                }
                if (data.getBooleanExtra("setting_need_refresh", false)) {
                    intent.putExtra("setting_need_refresh", true);
                }
                setResult(1, intent);

                // After a successful delete the device no longer exists, so the screen closes
                // before refreshDevice can look it up.
                if (data.getBooleanExtra("setting_delete_success", false)) {
                    finish();
                    return;
                }
            }
        }
        // Reloads the device in case settings changed it; this may finish the activity if it is
        // gone.
        refreshDevice();
        if (device == null) {
            return;
        }
        // Same red-dot rule as initViews: shown only when an upgrade is needed and the
        // upgrade-remind setting agrees.
        titleBar.setRedDotVisible(device.needUpgrade() && appDataManager.AppConfigGetDevUpgradeRemind(device.getDeviceID(), -1, device.getFirmwareVersion()) ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        channels = new ArrayList<>();
        deviceManager = DeviceRequestUtils.getDeviceListRequestApi();
        listType = getIntent().getIntExtra("extra_list_type", 0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_group_id"))) {
            isGroupFilter = true;
        }
        refreshDevice();
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                if (event.id == loadSettingsRequestId) {
                    Logger.d(TAG, "loadSettingEvent : " + event);
                    dismissLoading();
                    // param0 of 0 takes the success branch, passing the event buffer as a string
                    // to the settings screen; otherwise param1 supplies the error code for the
                    // message.
                    if (event.param0 == 0) {
                        DeviceSettingActivity.startFromActivity(NVROverviewActivity.this, device.getDeviceID(), listType, -1, new String(event.buffer));
                    } else {
                        showToast(appDataManager.getErrorMessage(event.param1));
                    }
                } else if (event.id == serviceInfoRequestId) {
                    dismissLoading();
                    handleCloudServiceEvent(event);
                }
            }
        };
    }

    private void refreshDevice() {
        // Cleared first so repeated calls do not duplicate rows.
        channels.clear();
        String groupId = getIntent().getStringExtra("extra_group_id");
        // Without a group the device is looked up by a long id and list type; with a group it is
        // looked up by group id and a string id, matching the extra types the two start methods
        // write.
        if (TextUtils.isEmpty(groupId)) {
            device = deviceManager.devGetDeviceBeanById(getIntent().getLongExtra("extra_device_id", -1), listType);
            if (device != null) {
                channels.addAll(device.getChildren());
            }
        } else {
            device = deviceManager.devGetGroupDevice(groupId, getIntent().getStringExtra("extra_device_id"), false);
            // Filtering resets the flag and sets it again for any child outside the group, e.g. 4
            // children with 3 in the group lists 3 rows and keeps the footer; all 4 in the group
            // clears the flag.
            if (device != null && isGroupFilter) {
                isGroupFilter = false;
                for (ChannelBean children : device.getChildren()) {
                    if (children.isInGroup()) {
                        channels.add(children);
                    } else {
                        isGroupFilter = true;
                    }
                }
            } else if (device != null) {
                channels.addAll(device.getChildren());
            }
        }
        // Callers must check device afterwards, because finish does not stop their own code.
        if (device == null) {
            Logger.e(TAG, "Invalid device!");
            finish();
            return;
        }
        // The adapter is still null during the first call from initData, which runs before
        // initViews.
        if (channelAdapter != null) {
            // The footer follows isGroupFilter: attached while the filter hides channels, removed
            // once all are listed.
            boolean needNotify = isGroupFilter ? !channelAdapter.setFooter(footerCallback) : !channelAdapter.setFooter(null);
            if (needNotify) {
                channelAdapter.notifyDataChanged();
            }
        }
        if (titleBar != null) {
            titleBar.setCenterText(device.getAlias());
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.nvr_overview_titlebar);
        titleBar.setCenterText(device.getAlias());
        titleBar.setRedDotVisible(device.needUpgrade() && appDataManager.AppConfigGetDevUpgradeRemind(device.getDeviceID(), -1, device.getFirmwareVersion()) ? View.VISIBLE : View.GONE);
        titleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The settings button is left out when isOthers is true.
        if (!device.isOthers()) {
            titleBar.setRightImage(R.drawable.device_setting, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDeviceSetting();
                }
            });
        }
        RecyclerView channelRecyclerView = (RecyclerView) findViewById(R.id.nvr_overview_channel_recyclerview);
        channelAdapter = new ChannelAdapter();
        footerCallback = new FooterAdapter();
        // Attached at start only if the first refresh found channels outside the group.
        if (isGroupFilter) {
            channelAdapter.setFooter(footerCallback);
        }
        channelRecyclerView.setAdapter(channelAdapter);
        channelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Footer row whose text, when tapped, drops the group filter and reruns refreshDevice, which
     * then lists every child and removes this footer.
     */
    private class FooterAdapter implements EmptyStateAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nvr_overview_list_footer_view, parent, false);
            return new EmptyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder) {
            holder.itemView.findViewById(R.id.nvr_grid_list_footer_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isGroupFilter = false;
                    refreshDevice();
                }
            });
        }
    }

    /**
     * Rows come straight from channels with a single view type, so every content row is a
     * ChannelHolder.
     */
    private class ChannelAdapter extends BaseRecyclerAdapter2 {
        @Override
        public int getContentItemCount() {
            return channels.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return createChannelHolder(parent, viewType);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChannel((ChannelHolder) holder, position);
        }

        @Override
        public int getContentItemViewType(int position) {
            return 0;
        }

        public ChannelHolder createChannelHolder(ViewGroup parent, int viewType) {
            return new ChannelHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_nvr_overview_setting_channel_item, parent, false));
        }

        public void bindChannel(ChannelHolder holder, int position) {
            final ChannelBean channel = channels.get(position);
            // Status text is shown only for active channels, with icon and label chosen by online
            // state.
            if (channel.isActive()) {
                holder.statusTv.setVisibility(View.VISIBLE);
                Drawable dra = channel.isOnline() ? getResources().getDrawable(R.drawable.nvroverview_channel_online) : getResources().getDrawable(R.drawable.nvroverview_channel_offline);
                holder.statusTv.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
                holder.statusTv.setText(channel.isOnline() ? R.string.devicelist_nvr_channel_online : R.string.devicelist_nvr_channel_offline);
            } else {
                holder.statusTv.setVisibility(View.GONE);
            }
            holder.aliasTv.setText(channel.getAlias());
            holder.hideTv.setVisibility(channel.isHidden() ? View.VISIBLE : View.GONE);
            holder.channelCover.updateChannel(channel);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelId = channel.getChannelID();
                    // The cloud path applies only to list type 0 on devices with cloud storage:
                    // cached service info opens settings at once, otherwise a request is sent and
                    // handleCloudServiceEvent opens it when the answer comes.
                    if (listType == 0 && device.isSupportCloudStorage()) {
                        if (appDataManager.cloudStorageGetCurServiceInfo(device.getCloudDeviceID(), channelId).hasGetInfo()) {
                            DeviceSettingActivity.startFromActivity(NVROverviewActivity.this, device.getDeviceID(), listType, channel.getChannelID(), "");
                        } else {
                            requestCloudServiceInfo();
                        }
                    } else {
                        DeviceSettingActivity.startFromActivity(NVROverviewActivity.this, device.getDeviceID(), listType, channel.getChannelID(), "");
                    }

                }
            });
        }

    }

    /**
     * Caches the row views; the cover hides its own alias and status because the row shows them in
     * separate text views.
     */
    private static class ChannelHolder extends RecyclerView.ViewHolder {

        private static final int HINT_SIZE = 12;

        ChannelCover channelCover;
        TextView aliasTv, statusTv;
        View hideTv;

        ChannelHolder(View itemView) {
            super(itemView);
            channelCover = (ChannelCover) itemView.findViewById(R.id.nvr_overview_setting_channel_cover);
            aliasTv = (TextView) itemView.findViewById(R.id.nvr_overview_setting_channel_alias_tv);
            statusTv = (TextView) itemView.findViewById(R.id.nvr_overview_setting_channel_status_tv);
            hideTv = itemView.findViewById(R.id.nvr_overview_setting_channel_hide_tv);

            channelCover.setHintSize(HINT_SIZE);
            channelCover.setAliasVisible(false);
            channelCover.setStatusVisible(false);
        }
    }

    /**
     * An offline device, or one with isOthers true, opens settings directly with an empty string;
     * an online one first loads settings so their data can be passed on.
     */
    void openDeviceSetting() {
        if (!device.isOnline() || device.isOthers()) {
            DeviceSettingActivity.startFromActivity(this, device.getDeviceID(), listType, -1, "");
        } else {
            loadSettings(device);
        }
    }

    private void loadSettings(DeviceBean device) {
        // A positive id means the request was sent and the loading view stays until the handler
        // dismisses it; zero or below is treated as an error code.
        loadSettingsRequestId = appDataManager.devReqLoadSettings(device.getDeviceID(), listType);
        if (loadSettingsRequestId > 0) {
            showLoading("");
        } else {
            showToast(appDataManager.getErrorMessage(loadSettingsRequestId));
        }
    }

    private void requestCloudServiceInfo() {
        serviceInfoRequestId = appDataManager.cloudStorageReqGetServiceInfo(device.getCloudDeviceID(), channelId);
        // Only a negative id counts as failure here, so an id of 0 shows loading.
        if (serviceInfoRequestId < 0) {
            showToast(appDataManager.getErrorMessage(serviceInfoRequestId));
        } else {
            showLoading(null);
        }
    }

    private void handleCloudServiceEvent(IPCAppEvent.AppEvent event) {
        if (event.param0 == 0) {
            DeviceSettingActivity.startFromActivity(this, device.getDeviceID(), listType, channelId, "");
        } else {
            showToast(appDataManager.getErrorMessage(event.param1));
        }
    }

    /**
     * Passes the device id as a string together with the group id, so refreshDevice takes the
     * group lookup; request code 401.
     */
    public static void startFromFragment(Fragment fragment, String groupID, String deviceID, int listType) {
        Intent intent = new Intent(fragment.getActivity(), NVROverviewActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_group_id", groupID);
        intent.putExtra("extra_list_type", listType);
        fragment.startActivityForResult(intent, 401);
    }

    /**
     * Passes the device id as a long and no group id, so refreshDevice takes the id-and-list-type
     * lookup.
     */
    public static void startFromActivity(Activity activity, long deviceID, int listType) {
        Intent intent = new Intent(activity, NVROverviewActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_list_type", listType);
        activity.startActivityForResult(intent, 401);
    }

}
