/*
 * Lets the user pick between a home and an outgoing protection mode for one device group, and
 * lists the group's cameras with their settings for the chosen mode. Each mode's alarm
 * configuration is fetched from the cloud through requestAlarmConfig. The matching event reaches
 * eventHandler, which rebuilds the camera list from the cached group devices and marks that mode
 * as loaded in the loadedModes bit flags. Later switches to a loaded mode rebuild the list from
 * the cache without a new request. Tapping an online camera opens GroupProtectSetActivity, and a
 * result code of 1 from it triggers a fresh fetch for the current mode.
 */
package com.jaltatia.ipc.ui.devicegroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.GroupCameraBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.EmptyStateAdapter;
import com.jaltatia.ipc.common.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Group camera protection mode setting activity
 */
public class GroupProtectModeActivity extends BaseActivity {
    /**
     * Intent extra key under which start passes the group id that initData reads back.
     */
    private static final String KEY_GROUP_ID = "group_id";

    private static final int MODE_UNSET = 0;
    /**
     * The two real mode values also serve as bit flags in loadedModes, so they must stay distinct
     * powers of two; they are also passed unchanged to the cloud request and to
     * GroupProtectSetActivity.
     */
    private static final int MODE_HOME = 1;
    private static final int MODE_OUTGOING = 2;

    private List<DeviceBean> devices;
    private List<GroupCameraBean> cameras;

    private TitleBar titleBar;
    private RelativeLayout homeModeNav;
    private RelativeLayout outgoingModeNav;
    private ImageView homeModeIndicateImg;
    private ImageView outgoingModeIndicateImg;
    private TextView outgoingModeText;
    private TextView homeModeText;
    private View homeModeIndicator;
    private View outgoingModeIndicator;
    private RecyclerView cameraList;

    private GroupCameraAdapter adapter;

    private EmptyStateAdapter emptyAdapter;

    /**
     * Currently selected mode; it starts as MODE_HOME in initData and changes only through
     * switchMode.
     */
    private int mode;

    // Camera list loading states for each mode, use bit map flags as loadedModes&MODE_HOME|loadedModes&MODE_OUTGOING
    private int loadedModes;

    private String groupId;    // Group id this activity manages

    /**
     * Id returned by the latest alarm-config request; eventHandler ignores any event whose id
     * differs from it.
     */
    private int requestId;

    private boolean modified;   // Set once a camera's setting page was opened; reported to the caller on exit

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicegroup_mode_setting);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initData, so the handler stops receiving events once
        // the activity is destroyed.
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is what GroupProtectSetActivity sets after at least one successful save,
        // so the current mode's config is fetched again; any other result leaves the list as it
        // is.
        if (resultCode == 1) {
            requestAlarmConfig();
        }
    }

    public static void start(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupProtectModeActivity.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        // Request code 604 identifies this screen to the caller, which receives 60401 only if a
        // camera setting page was opened from here.
        activity.startActivityForResult(intent, 604);
    }

    private void initData() {
        // Registering first puts the handler in place before initData sends its first request.
        appContext.registerEventListener(eventHandler);
        modified = false;
        groupId = getIntent().getStringExtra(KEY_GROUP_ID);
        loadedModes = 0;
        // Home is the initial mode; loadedModes is still 0, so the first successful response sets
        // the home bit.
        mode = MODE_HOME;
        devices = new ArrayList<>();
        cameras = new ArrayList<>();
        requestAlarmConfig();
    }

    @Override
    public void onBackPressed() {
        // Uses the same result logic as the title bar's back button, so either exit path tells the
        // caller whether any camera setting page was opened.
        if (modified) {
            setResult(60401);
        }
        finish();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.devicegroup_protect_mode_title_bar);
        titleBar.setCenterTitle(getString(R.string.devicegroup_protection_mode), true, 0, null);
        titleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modified) {
                    setResult(60401);
                }
                finish();
            }
        });
        homeModeNav = (RelativeLayout) findViewById(R.id.devicegroup_home_mode_nav);
        homeModeIndicateImg = (ImageView) findViewById(R.id.devicegroup_home_mode_indicate_img);
        homeModeIndicator = findViewById(R.id.devicegroup_home_mode_indicate);
        homeModeText = (TextView) findViewById(R.id.devicegroup_home_mode_text);
        homeModeNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMode(MODE_HOME);
            }
        });
        outgoingModeNav = (RelativeLayout) findViewById(R.id.devicegroup_outgoing_mode_nav);
        outgoingModeIndicateImg = (ImageView) findViewById(R.id.devicegroup_outgoing_mode_indicate_img);
        outgoingModeIndicator = findViewById(R.id.devicegroup_outgoing_mode_indicate);
        outgoingModeText = (TextView) findViewById(R.id.devicegroup_outgoing_mode_text);
        outgoingModeNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMode(MODE_OUTGOING);
            }
        });

        // no device supports set mode in this online group
        emptyAdapter = new EmptyStateAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                // The empty-state layout is inflated at full width and height so the hint fills
                // the list area when the group has no listable cameras.
                View emptyView = LayoutInflater.from(GroupProtectModeActivity.this)
                        .inflate(R.layout.layout_devicelist_empty_view_online_default_group, null);
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                        .MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new EmptyViewHolder(emptyView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {
                TextView ipcHint = (TextView) holder.itemView.findViewById(R.id.devicelist_empty_view_online_hint_tv);
                ipcHint.setText(R.string.devicegroup_no_device_suport_mode_config);
            }
        };

        // The adapter holds the same cameras list instance that refreshCameraList clears and
        // refills, so notifyDataSetChanged is enough to show the new contents.
        adapter = new GroupCameraAdapter(cameras, new GroupCameraAdapter.OnCameraClickListener() {
            @Override
            public void onCameraClick(int pos) {
                GroupCameraBean camera = cameras.get(pos);
                // Taps on offline cameras are ignored; only opening an online camera's page sets
                // modified, which is what the exit paths report.
                if (camera.isOnline()) {
                    modified = true;
                    GroupProtectSetActivity.start(GroupProtectModeActivity.this, camera, mode, groupId);
                }
            }
        });

        cameraList = (RecyclerView) findViewById(R.id.devicegroup_cameras_mode_set);
        cameraList.setLayoutManager(new LinearLayoutManager(this));
        cameraList.setAdapter(adapter);
    }

    private void requestAlarmConfig() {
        // The current mode is sent together with the group id; a non-positive returned id shows no
        // loading indicator.
        requestId = appContext.cloudReqGetDeviceAlarmConfig(mode, groupId);
        if (requestId > 0) {
            showLoading((String)null);
        }
    }

    /***********************************************************
     **************** UI and Data Manipulation Methods *********
     ***********************************************************/
    private void switchMode(int modeTo) {
        // Selecting the mode already shown does nothing, which also avoids a repeated request.
        if (modeTo != mode) {
            // UI switch
            if (modeTo == MODE_HOME) {
                homeModeIndicator.setVisibility(View.VISIBLE);
                homeModeIndicateImg.setBackgroundResource(R.drawable.devicegroup_home_mode_green);
                homeModeText.setTextColor(getResources().getColor(R.color.black_80));
                outgoingModeIndicator.setVisibility(View.GONE);
                outgoingModeIndicateImg.setBackgroundResource(R.drawable.devicegroup_goout_mode_gray);
                outgoingModeText.setTextColor(getResources().getColor(R.color.black_40));
            } else {
                homeModeIndicator.setVisibility(View.GONE);
                homeModeIndicateImg.setBackgroundResource(R.drawable.devicegroup_home_mode_gray);
                homeModeText.setTextColor(getResources().getColor(R.color.black_40));
                outgoingModeIndicator.setVisibility(View.VISIBLE);
                outgoingModeIndicateImg.setBackgroundResource(R.drawable.devicegroup_goout_mode_selected);
                outgoingModeText.setTextColor(getResources().getColor(R.color.black_80));
            }
            // Mode switch
            mode = modeTo;
            // Device config refresh
            if ((modeTo == MODE_HOME && (loadedModes & MODE_HOME) == 0)
                    || (modeTo == MODE_OUTGOING && (loadedModes & MODE_OUTGOING) == 0)) {
                // should refresh device config for this mode from cloud first
                requestAlarmConfig();
            } else {
                // The cache is reused only when the target mode's bit is already set. For example,
                // with home loaded, loadedModes is 1; switching to outgoing tests 1 & 2, which is
                // 0, so a request is sent. After that request succeeds, loadedModes becomes 3, and
                // later switches in either direction only call refreshCameraList.
                refreshCameraList();
            }
        }
    }

    // Group camera list refresh according to cached device info data
    private void refreshCameraList() {
        // Rebuilds the list from the group's cached devices, skipping any device whose isOthers is
        // true. An NVR contributes one entry for each of its channels that is in the group, each
        // carrying that channel's settings for the current mode. Any other device contributes one
        // entry with channel id -1, which GroupProtectSetActivity uses to tell the two kinds
        // apart.
        devices.clear();
        devices.addAll(appContext.devGetGroupDeviceList(groupId));
        cameras.clear();
        for (DeviceBean device : devices) {
            if (!device.isOthers()) {
                if (device.isNVR()) {
                    for (ChannelBean channel : device.getChannelList()) {
                        if (channel.isInGroup()) {
                            // Channel entries take push and alarm support from the device, but
                            // take lens mask support and all three settings from the channel; they
                            // pass false where single devices pass isSupportFishEye.
                            GroupCameraBean camera = new GroupCameraBean(device.getCloudDeviceID(),
                                    channel.getChannelID(), channel.getAlias(), channel.getCoverUri(), channel.isOnline(),
                                    device.isSupportMessagePush(), channel.getAlarmPushConfig(mode), device
                                    .isSupportDeviceAlarm(), channel.getAlarmConfig(mode),
                                    channel.isSupportLensMask(), channel.getLenMaksConfig(mode),
                                    false);
                            cameras.add(camera);
                        }
                    }
                } else {
                    GroupCameraBean camera = new GroupCameraBean(device.getCloudDeviceID(), -1, device.getAlias(),
                            device.getCoverUri(), device.isOnline(),
                            device.isSupportMessagePush(), device.getAlarmPushConfig(mode), device.isSupportDeviceAlarm(),
                            device.getAlarmConfig(mode), device.isSupportLensMask(), device.getLenMaskConfig(mode),
                            device.isSupportFishEye());
                    cameras.add(camera);
                }
            }
        }
        if (cameras.size() > 0) {
            // Collections.sort is stable, so online cameras move ahead of offline ones while each
            // group keeps its device-list order; the comparator returns 0 when both cameras share
            // the same online state.
            Collections.sort(cameras, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByOnline((GroupCameraBean) o1, (GroupCameraBean) o2);
                }

                private int compareByOnline(GroupCameraBean first, GroupCameraBean second) {
                    int value = 0;
                    if (first.isOnline()) {
                        if (!second.isOnline()) {
                            value = -1;
                        }
                    } else if (second.isOnline()) {
                        value = 1;
                    }
                    return value;
                }
            });
        } else {
            // When nothing is listed, the header adapter is cleared and emptyAdapter is installed
            // so its hint shows instead.
            adapter.setHeaderAdapter((EmptyStateAdapter) null);
            adapter.setEmptyAdapter(emptyAdapter);
        }
        adapter.notifyDataSetChanged();
    }


    /***********************************************************
     **************** Event Handling Methods *******************
     ***********************************************************/
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Only the response to the latest request is handled, and the loading indicator is
            // dismissed on both success and failure.
            if (requestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    refreshCameraList();
                    // The loaded bit is set for whichever mode is current when the response
                    // arrives, after the list has been rebuilt for that mode.
                    if (mode == MODE_HOME) {
                        loadedModes = loadedModes | MODE_HOME;
                    } else {
                        loadedModes = loadedModes | MODE_OUTGOING;
                    }
                } else {
                    // On failure no bit is set, so the next switch to this mode sends the request
                    // again.
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };
}
