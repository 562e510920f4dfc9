/*
 * Lets the user view and change a group's per-camera notification settings under one of two modes,
 * 1 and 2, picked with two selectable rows. Startup reads the group id and active mode from the
 * intent, builds the views and fetches settings; each load rebuilds the camera list from the
 * device manager and sets a bit recording which modes have been loaded, so switching back to a
 * loaded mode only rebuilds locally. Tapping a camera or the apply button opens a popup, and its
 * confirmed choices are sent as a chain of batch requests, one per pending mode, each started from
 * the previous success callback.
 */
package com.jaltatia.devmanager.ui.devicegroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppRecoveryUtils;
import app.track.TrackProxy;
import callbacks.ResponseHandler;

import com.jaltatia.devicelistmanagerexport.bean.ChannelForList;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.ipc.bean.GroupCameraBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.uifoundation.view.TitleBar;

import databinding.ActivityGroupProtectModeBinding;

import devicelist.DeviceBeanFactory;
import devicelist.DeviceListManager;
import devicelist.ServiceLocator;

import devmanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupProtectModeActivity extends CommonBaseActivity<ActivityGroupProtectModeBinding> {
    /**
     * Request code that start uses with startActivityForResult.
     */
    private static final int REQ_GROUP_PROTECT_MODE = 604;
    /**
     * Result code handed to the caller on exit once any settings popup has been opened.
     */
    public static final int RESULT_GROUP_PROTECT_MODE_CHANGE = 60401;

    /**
     * Mode currently shown, 1 or 2; it starts at 1 and is passed into every per-group config
     * lookup and batch request.
     */
    public int currentMode;
    /**
     * Mode from the intent, default 1; comparing it with currentMode tells the batch request
     * whether the edited mode is the active one.
     */
    public int activeMode;
    /**
     * Bit mask of loaded modes: 1 for mode 1, 2 for mode 2. Loading mode 1 and then mode 2 gives 1
     * | 2 = 3, after which setMode never fetches again.
     */
    public int loadedModes;
    public String groupId;

    public DeviceListManager groupManager;

    public List<DeviceForList> deviceList;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than reassigned.
     */
    public List<GroupCameraBean> cameraList;
    public GroupCameraAdapter2 cameraAdapter;
    /**
     * Filled by the popup's confirm callback and consumed by applyPendingModes.
     */
    public List<GroupCameraBean> selectedCameras;
    /**
     * Modes still to send; applyPendingModes removes one per request until it is empty.
     */
    public List<Integer> pendingModes;

    public TitleBar titleBar;
    public RelativeLayout pushModeLayout;
    public ImageView pushModeIcon;
    public View pushModeCheck;
    public TextView pushModeText;
    public RelativeLayout alarmModeLayout;
    public ImageView alarmModeIcon;
    public View alarmModeCheck;
    public TextView alarmModeText;
    public RecyclerView cameraRecycler;
    public View applyButton;
    public ViewProducer emptyViewProducer;

    /**
     * The three flags from the last confirmed popup, applied to every device and channel config
     * that is built.
     */
    public boolean pushEnabled;
    public boolean alarmEnabled;
    public boolean lensMaskEnabled;
    /**
     * Set whenever a settings popup opens, even if it is then cancelled; both back paths read it.
     */
    public boolean changed;
    /**
     * True when the recovery utility took over creation; onCreate then skips all setup and
     * onDestroy hands the flag back.
     */
    public boolean lifecycleIntercepted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This check runs before super.onCreate, so an intercepted launch never builds the binding
        // or views.
        lifecycleIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (lifecycleIntercepted) {
            return;
        }
        super.onCreate(savedInstanceState);
        // 绑定根布局，准备后续视图初始化
        setContentView(getBinding().getRoot());
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        // When the recovery utility reports it handled the state, super.onDestroy is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, lifecycleIntercepted)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code of 1 triggers a refetch, whatever the request code.
        if (resultCode == 1) {
            fetchGroupSettings();
        }
    }

    /**
     * Must run before initViews, because the adapter built there wraps the cameraList created
     * here.
     */
    public final void initData() {
        groupManager = ServiceLocator.getDeviceListManager();
        changed = false;
        groupId = getIntent().getStringExtra("group_id");
        activeMode = getIntent().getIntExtra("active_mode", 1);
        loadedModes = 0;
        currentMode = 1;
        deviceList = new ArrayList<>();
        cameraList = new ArrayList<>();
        selectedCameras = new ArrayList<>();
    }

    @Override
    public ActivityGroupProtectModeBinding createBinding() {
        return ActivityGroupProtectModeBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    /**
     * Looks up the views, wires the click handlers, creates the adapter and finishes by fetching
     * the current mode's settings.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.protect_mode_back);
        titleBar.updateCenterText(getString(R.string.share_device_expiration_setting), true, 0, null);
        titleBar.updateLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // Behaves the same as onBackPressed: it reports a change only if a popup was
                // opened.
                if (changed) {
                    setResult(RESULT_GROUP_PROTECT_MODE_CHANGE);
                }
                finish();
            }
        });
        pushModeLayout = findViewById(R.id.group_protect_mode_push_mode_layout);
        pushModeIcon = findViewById(R.id.group_protect_mode_push_mode_iv);
        pushModeCheck = findViewById(R.id.group_protect_mode_push_mode_check);
        pushModeText = findViewById(R.id.group_protect_mode_push_mode_txt);
        pushModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                setMode(1);
            }
        });
        alarmModeLayout = findViewById(R.id.group_protect_mode_alarm_layout);
        alarmModeIcon = findViewById(R.id.group_protect_mode_alarm_iv);
        alarmModeCheck = findViewById(R.id.group_protect_mode_alarm_check);
        alarmModeText = findViewById(R.id.group_protect_mode_alarm_txt);
        alarmModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                setMode(2);
            }
        });
        // Installed on the adapter only when loadCameraList finds no cameras.
        emptyViewProducer = new ViewProducer() {
            @Override
            public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(GroupProtectModeActivity.this).inflate(R.layout.item_list_empty_view, parent, false);
                // -1 is MATCH_PARENT, so the empty view fills the whole list area.
                view.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
                view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.emptyBackground));
                return new DefaultEmptyViewHolder(view);
            }

            @Override
            public void onBindMyViewHolder(RecyclerView.ViewHolder holder) {
                ((TextView) holder.itemView.findViewById(R.id.list_empty_text)).setText(R.string.group_no_camera);
            }
        };
        cameraAdapter = new GroupCameraAdapter2(cameraList, new GroupCameraAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GroupCameraBean camera = cameraList.get(position);
                // Taps on offline cameras are ignored and do not mark the screen changed. An
                // online camera opens the popup in single mode with a one-item list.
                if (camera.isOnline()) {
                    changed = true;
                    List<GroupCameraBean> selected = new ArrayList<>();
                    selected.add(camera);
                    showSettingDialog(selected, true);
                }
            }
        });
        cameraRecycler = findViewById(R.id.group_protect_mode_camera_list);
        cameraRecycler.setLayoutManager(new LinearLayoutManager(this));
        cameraRecycler.setAdapter(cameraAdapter);
        applyButton = findViewById(R.id.group_protect_mode_apply_tv);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                changed = true;
                // Passes the full list in multi mode; the popup's confirm callback returns the
                // cameras it kept as selected.
                showSettingDialog(cameraList, false);
            }
        });
        fetchGroupSettings();
    }

    /**
     * Rebuilds the list for currentMode, then sets that mode's bit in loadedModes.
     */
    public void markModeLoaded() {
        loadCameraList();
        if (currentMode == 1) {
            loadedModes |= 1;
        } else {
            loadedModes |= 2;
        }
    }

    /**
     * Redraws both rows so only the chosen one looks selected, then fetches from the server or
     * rebuilds locally. Choosing the mode already shown does nothing.
     */
    public final void setMode(int mode) {
        if (mode == currentMode) {
            return;
        }
        if (mode == 1) {
            pushModeCheck.setVisibility(View.VISIBLE);
            pushModeIcon.setBackgroundResource(R.drawable.ui5_icon_notification_selected);
            pushModeText.setTextColor(ContextCompat.getColor(this, R.color.colorSelected));
            alarmModeCheck.setVisibility(View.GONE);
            alarmModeIcon.setBackgroundResource(R.drawable.ui5_icon_alert_unselected);
            alarmModeText.setTextColor(ContextCompat.getColor(this, R.color.colorUnselected));
        } else {
            pushModeCheck.setVisibility(View.GONE);
            pushModeIcon.setBackgroundResource(R.drawable.ui5_icon_notification_unselect);
            pushModeText.setTextColor(ContextCompat.getColor(this, R.color.colorUnselected));
            alarmModeCheck.setVisibility(View.VISIBLE);
            alarmModeIcon.setBackgroundResource(R.drawable.ui5_icon_alert_selected);
            alarmModeText.setTextColor(ContextCompat.getColor(this, R.color.colorSelected));
        }
        currentMode = mode;
        // Example: switching to mode 2 while loadedModes is 1 finds bit 2 clear and fetches; once
        // it is 3, it only rebuilds locally.
        if ((mode == 1 && (loadedModes & 1) == 0)
                || (mode == 2 && (loadedModes & 2) == 0)) {
            fetchGroupSettings();
        } else {
            loadCameraList();
        }
    }

    /**
     * Flattens the group's devices into one row per camera, reading each row's config for groupId
     * under currentMode.
     */
    public final void loadCameraList() {
        deviceList.clear();
        deviceList.addAll(groupManager.getDevicesByOwner(groupId));
        cameraList.clear();
        for (DeviceForList device : deviceList) {
            // Devices flagged isOthers get no row.
            if (device.isOthers()) {
                continue;
            }
            if (device.isNVR()) {
                List<ChannelForList> channels = device.getChannelList();
                for (ChannelForList channel : channels) {
                    // NVR: one row per channel, keyed by device id and channel id. Support flags
                    // come from the NVR device itself, and the fish-eye flag is false.
                    cameraList.add(new GroupCameraBean(device.getCloudDeviceID(), channel.getChannelID(),
                            channel.getAlias(), channel.getCoverUri(), channel.isOnline(), device.isSupportMessagePush(),
                            channel.getAlarmPushConfigByGroup(groupId, currentMode), device.isSupportAllPatternDeviceAlarm(),
                            channel.getAlarmConfigByGroup(groupId, currentMode), channel.isSupportLensMask(),
                            channel.getLenMaksConfigByGroup(groupId, currentMode), channel.isSupportCorridor(),
                            device.getSubType(), false, device.getUserIcon(),
                            device.getSmartLightStatus(), device.getSmartRelayStatus())
                            .setMaxChannelNumber(device.getMaxChannelNumber()));
                }
            } else if (device.isSupportMultiSensor()) {
                List<ChannelForList> channels = device.getChannelList();
                for (ChannelForList channel : channels) {
                    // Multi-sensor: capability flags come from the per-channel device returned by
                    // getDeviceByChannel. Corridor support is false here.
                    DeviceForList sensorDevice = ServiceLocator.getDeviceListManager().getDeviceByChannel(device.getCloudDeviceID(), channel.getChannelID(), 0);
                    cameraList.add(new GroupCameraBean(device.getCloudDeviceID(), channel.getChannelID(),
                            channel.getAlias(), channel.getCoverUri(), channel.isOnline(), sensorDevice.isSupportMessagePush(),
                            channel.getAlarmPushConfigByGroup(groupId, currentMode), sensorDevice.isSupportAllPatternDeviceAlarm(),
                            channel.getAlarmConfigByGroup(groupId, currentMode), sensorDevice.isSupportLensMask(),
                            channel.getLenMaksConfigByGroup(groupId, currentMode), false,
                            device.getSubType(), device.isOnlySupport4To3Ratio() || sensorDevice.isSupportFishEye(),
                            device.getUserIcon(), device.getSmartLightStatus(), device.getSmartRelayStatus())
                            .setMaxChannelNumber(device.getMaxChannelNumber()));
                }
            } else {
                // Plain device: the channel id -1 marks a whole-device row, which
                // applyPendingModes checks to build a device-level config.
                cameraList.add(new GroupCameraBean(device.getCloudDeviceID(), -1,
                        device.getAlias(), device.getCoverUri(), device.isOnline(), device.isSupportMessagePush(),
                        device.getAlarmPushConfigByGroup(groupId, currentMode), device.isSupportAllPatternDeviceAlarm(),
                        device.getAlarmConfigByGroup(groupId, currentMode), device.isSupportLensMask(),
                        device.getLenMaskConfigByGroup(groupId, currentMode), device.isSupportCorridor(),
                        device.getSubType(), device.isOnlySupport4To3Ratio() || device.isSupportFishEye(),
                        device.getUserIcon(), device.getSmartLightStatus(), device.getSmartRelayStatus()));
            }
        }
        // With no rows, the header is removed, the empty view is shown and the apply button is
        // hidden.
        if (cameraList.isEmpty()) {
            cameraAdapter.setHeaderViewProducer(null);
            cameraAdapter.setEmptyViewProducer(emptyViewProducer);
            applyButton.setVisibility(View.GONE);
        } else {
            applyButton.setVisibility(View.VISIBLE);
            // Puts online cameras first. Collections.sort is stable, so [offA, onB, offC, onD]
            // becomes [onB, onD, offA, offC].
            Collections.sort(cameraList, new Comparator<GroupCameraBean>() {
                @Override
                public int compare(GroupCameraBean first, GroupCameraBean second) {
                    if (first.isOnline()) {
                        return second.isOnline() ? 0 : -1;
                    }
                    return second.isOnline() ? 1 : 0;
                }
            });
        }
        // Runs in both branches, so the adapter always redraws after a rebuild.
        cameraAdapter.notifyDataSetChanged();
    }

    /**
     * Calls markModeLoaded before the request so local data shows at once, and again after success
     * to show the refreshed data. On an error code it only shows a toast.
     */
    public final void fetchGroupSettings() {
        markModeLoaded();
        groupManager.requestDeviceNickname(getScope(), groupId, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText(null);
            }

            @Override
            public void onResponse(int errorCode, String result, String message) {
                dismissLoading();
                if (errorCode != 0) {
                    showToast2(message);
                    return;
                }
                markModeLoaded();
            }
        });
    }

    public final void showSettingDialog(List<GroupCameraBean> cameras, boolean single) {
        // The popup gets currentMode and groupId so it can show and edit that mode's settings.
        GroupSettingPopupWindow window = new GroupSettingPopupWindow(this, cameras, single, currentMode, groupId);
        window.showAtLocation(cameraRecycler, Gravity.BOTTOM, 0, 0);
        window.setConfirmListener(new GroupSettingPopupWindow.OnConfirmListener() {
            @Override
            public void onConfirm(boolean enabled, List<Integer> modes, List<GroupCameraBean> selected, boolean push, boolean alarm, boolean lensMask) {
                // A confirm with enabled false leaves the stored state untouched and sends
                // nothing.
                if (!enabled) {
                    return;
                }
                selectedCameras = selected;
                pendingModes = modes;
                pushEnabled = push;
                alarmEnabled = alarm;
                lensMaskEnabled = lensMask;
                // Saves the popup's choices in fields because the request chain reads them across
                // several callbacks.
                applyPendingModes();
            }
        });
    }

    /**
     * Sends one batch request for the first pending mode; each success calls this again until the
     * list is empty. If nothing is pending or no cameras are selected, it returns at once.
     */
    public final void applyPendingModes() {
        if (pendingModes.isEmpty() || selectedCameras == null || selectedCameras.isEmpty()) {
            return;
        }
        int mode = pendingModes.get(0);
        pendingModes.remove(0);
        ArrayList<DeviceForList> configDevices = new ArrayList<>();
        for (GroupCameraBean camera : selectedCameras) {
            boolean unsupported = false;
            // Mode 1 needs alarm-push support, 2 alarm support and 4 lens-mask support. Any other
            // value leaves unsupported false.
            switch (mode) {
                case 1:
                    unsupported = !camera.isSupportAlarmPush();
                    break;
                case 2:
                    unsupported = !camera.isSupportAlarm();
                    break;
                case 4:
                    unsupported = !camera.isSupportLensMask();
                    break;
            }
            // Unsupported or offline cameras are left out of this mode's request.
            if (unsupported || !camera.isOnline()) {
                continue;
            }
            // Each whole-device row gets its own device config with channel 0.
            if (camera.getChannelId() == -1) {
                DeviceForList device = DeviceBeanFactory.getInstance().createDevice();
                device.setGroupCameraAlarmInfo(camera.getCloudDeviceId(), 0, pushEnabled, alarmEnabled, lensMaskEnabled, currentMode);
                configDevices.add(device);
                continue;
            }
            DeviceForList targetDevice = null;
            // Channel rows are grouped by cloud device id. Example: NVR X channels 1 and 3 yield
            // one device entry holding two channel configs.
            for (DeviceForList device : configDevices) {
                if (device.getCloudDeviceID().equals(camera.getCloudDeviceId())) {
                    targetDevice = device;
                    break;
                }
            }
            if (targetDevice == null) {
                targetDevice = DeviceBeanFactory.getInstance().createDevice();
                // A new parent entry gets type 1 and the camera's max channel number, plus an
                // empty channel list to fill.
                targetDevice.setGroupCameraInfo(camera.getCloudDeviceId(), 1, camera.getMaxChannelNumber());
                targetDevice.setChannelList(new ArrayList<>());
                configDevices.add(targetDevice);
            }
            targetDevice.getChannelList().add(DeviceBeanFactory.getInstance()
                    .createChannel(camera.getChannelId(), pushEnabled, alarmEnabled, lensMaskEnabled, currentMode));
        }
        // The boolean argument is true only when the edited mode equals the active mode from the
        // intent.
        groupManager.requestDeviceBatchConfig(getScope(), configDevices, currentMode, groupId, mode, currentMode == activeMode, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText(null);
            }

            @Override
            public void onResponse(int errorCode, String result, String message) {
                // An error stops the chain, and any modes not yet sent stay in pendingModes.
                if (errorCode != 0) {
                    dismissLoading();
                    showToast2(message);
                    return;
                }
                // When the last mode succeeds, the loading indicator is hidden and the list is
                // reloaded to show the new settings.
                if (pendingModes.isEmpty()) {
                    dismissLoading();
                    markModeLoaded();
                } else {
                    applyPendingModes();
                }
            }
        });
    }

    /**
     * Opens this screen for a result. The caller receives RESULT_GROUP_PROTECT_MODE_CHANGE only if
     * a popup was opened.
     */
    public static void start(Activity activity, String groupId, int activeMode) {
        Intent intent = new Intent(activity, GroupProtectModeActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("active_mode", activeMode);
        activity.startActivityForResult(intent, REQ_GROUP_PROTECT_MODE);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the title bar's back arrow.
        if (changed) {
            setResult(RESULT_GROUP_PROTECT_MODE_CHANGE);
        }
        finish();
    }
}
