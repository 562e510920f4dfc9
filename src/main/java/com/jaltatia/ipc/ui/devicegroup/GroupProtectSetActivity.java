/*
 * Shows on/off switches for one group camera's message push, alarm and lens mask settings in a
 * given mode, and saves each change to the cloud as soon as it is toggled. onItemSwitchClicked
 * flips the local flag and its switch, records the changed setting in changedItem, then calls
 * saveAlarmConfig to send all three flags. The flip is undone if the request cannot be sent or if
 * its response reports failure. changedItem and requestId hold only the latest toggle. After any
 * successful save, leaving the screen sets result code 1, which the group mode screen uses to
 * reload its list.
 */
package com.jaltatia.ipc.ui.devicegroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.GroupCameraBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.ArrayList;

/**
 *  Protection setting activity for one single group camera
 */
public class GroupProtectSetActivity extends BaseActivity implements SettingItemView.OnItemViewClickListener {
    /**
     * Extra keys shared by start and readIntentExtras; the camera is passed as a Parcelable.
     */
    private static final String KEY_GROUP_CAMERA = "group_camera";
    private static final String KEY_GROUP_CAMERA_MODE = "group_camera_mode";
    private static final String KEY_GROUP_ID = "group_id";

    private SettingItemView motionDetectItem;
    private SettingItemView alarmItem;
    private SettingItemView lensMaskItem;

    private GroupCameraBean groupCamera;
    /**
     * The mode passed in from the group mode screen, sent with every update; it defaults to 0 when
     * the extra is missing.
     */
    private int cameraMode;
    private String groupId;

    /**
     * Local copies of the three settings, seeded from the camera passed in and flipped on each
     * toggle; these are the values saveAlarmConfig sends.
     */
    private boolean alarmPushEnabled;
    private boolean alarmEnabled;
    private boolean lensMaskEnabled;

    // 1: alarm push, 2: alarm, 4: lens mask
    private int changedItem;
    /**
     * Id of the pending update request; it is reset to -1 once its response is handled, so a
     * repeated event with the same id is ignored.
     */
    private int requestId;

    /**
     * Set only by a successful response, and read on exit to choose the result code.
     */
    private boolean modified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the views are set up because every init method below reads
        // groupCamera.
        readIntentExtras();
        setContentView(R.layout.activity_group_protect_set);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            // Result code 1 is what GroupProtectModeActivity's onActivityResult checks before it
            // refetches the current mode's config.
            setResult(1);
        }
        super.onBackPressed();
    }

    private void readIntentExtras() {
        groupCamera = getIntent().getParcelableExtra(KEY_GROUP_CAMERA);
        cameraMode = getIntent().getIntExtra(KEY_GROUP_CAMERA_MODE, 0);
        groupId = getIntent().getStringExtra(KEY_GROUP_ID);
        requestId = -1;
        // Registered here and unregistered in onDestroy.
        appContext.registerEventListener(eventHandler);
        alarmPushEnabled = groupCamera.isAlarmPush();
        alarmEnabled = groupCamera.isAlarm();
        lensMaskEnabled = groupCamera.isLenMask();
        modified = false;
    }

    private void initViews() {
        initTitleBar();
        initMotionDetectItem();
        initAlarmItem();
        initLensMaskItem();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.devicegroup_set_titlebar);
        titleBar.updateLeftImage(this);
        titleBar.updateCenterText(groupCamera.getName());
    }

    private void initMotionDetectItem() {
        motionDetectItem = (SettingItemView)findViewById(R.id.motion_detect_item);
        // Each item is hidden when the camera lacks support; a visible item starts with the
        // camera's current switch state and sends its clicks to this activity.
        if (!groupCamera.isSupportAlarmPush()) {
            motionDetectItem.setVisibility(View.GONE);
        } else {
            motionDetectItem.updateLeftIv(R.drawable.ipc_notification);
            motionDetectItem.setSingleLineWithSwitchStyle(getString(R.string.setting_msg_notification), alarmPushEnabled);
            motionDetectItem.setOnItemViewClickListener(this);
        }
    }

    private void initAlarmItem() {
        alarmItem = (SettingItemView)findViewById(R.id.alarm_item);
        if (!groupCamera.isSupportAlarm()) {
            alarmItem.setVisibility(View.GONE);
        } else {
            alarmItem.updateLeftIv(R.drawable.ipc_alert);
            alarmItem.setSingleLineWithSwitchStyle(getString(R.string.setting_ipc_warning_title), alarmEnabled);
            alarmItem.setOnItemViewClickListener(this);
        }
    }

    private void initLensMaskItem() {
        lensMaskItem = (SettingItemView)findViewById(R.id.len_mask_item);
        if (!groupCamera.isSupportLensMask()) {
            lensMaskItem.setVisibility(View.GONE);
        } else {
            lensMaskItem.updateLeftIv(R.drawable.ipc_shelter);
            lensMaskItem.setSingleLineWithSwitchStyle(getString(R.string.preview_feature_cover_off), lensMaskEnabled);
            lensMaskItem.setOnItemViewClickListener(this);
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView view) {

    }

    @Override
    public void onItemSwitchClicked(SettingItemView view) {
        // Each case flips exactly one flag and its switch, and records that flag's changedItem
        // code before saving; an unmatched id still calls saveAlarmConfig with changedItem
        // unchanged.
        switch (view.getId()) {
            case R.id.motion_detect_item:
                changedItem = 1;
                alarmPushEnabled = !alarmPushEnabled;
                motionDetectItem.updateSwitchStatus(alarmPushEnabled);
                break;
            case R.id.alarm_item:
                changedItem = 2;
                alarmEnabled = !alarmEnabled;
                alarmItem.updateSwitchStatus(alarmEnabled);
                break;
            case R.id.len_mask_item:
                changedItem = 4;
                lensMaskEnabled = !lensMaskEnabled;
                lensMaskItem.updateSwitchStatus(lensMaskEnabled);
                break;
            default:
                break;
        }
        saveAlarmConfig();
    }

    @Override
    public void onClick(View v) {
        // A click on the view with the title bar back icon id goes through onBackPressed, so it
        // reports the same result as the system back key.
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void saveAlarmConfig() {
        ArrayList<DeviceBean> devices = new ArrayList<>();
        DeviceBean device = new DeviceBean();
        // A channel id of -1 marks a standalone device, whose flags go straight onto the
        // DeviceBean with 0 as the second argument. Otherwise the DeviceBean carries 1 and a
        // one-element channel list; for example, channel 3 of an NVR is sent as that device with a
        // list holding only channel 3's flags.
        if (groupCamera.getChannelId() == -1) {
            device.setGroupCameraAlarmInfo(groupCamera.getCloudDeviceId(), 0,
                    alarmPushEnabled, alarmEnabled, lensMaskEnabled, cameraMode);
        } else {
            device.setGroupCameraInfo(groupCamera.getCloudDeviceId(), 1);
            ArrayList<ChannelBean> channels = new ArrayList<>();
            channels.add(new ChannelBean(groupCamera.getChannelId(), alarmPushEnabled, alarmEnabled,
                    lensMaskEnabled, cameraMode));
            device.setChannelList(channels);
        }
        devices.add(device);
        // All three flags are sent each time, and changedItem tells the request which one the user
        // changed. A positive id means a request is pending; a negative id goes to
        // getErrorMessage; zero leaves the switch toggled with no loading indicator.
        requestId = appContext.cloudReqUpdateDeviceAlarmConfig(devices, cameraMode, groupId, changedItem);
        if (requestId > 0) {
            showLoading((String)null);
        } else if (requestId < 0) {
            // Nothing was sent, so the switch just toggled is flipped back.
            switch (changedItem) {
                case 1:
                    alarmPushEnabled = !alarmPushEnabled;
                    motionDetectItem.updateSwitchStatus(alarmPushEnabled);
                    break;
                case 2:
                    alarmEnabled = !alarmEnabled;
                    alarmItem.updateSwitchStatus(alarmEnabled);
                    break;
                case 4:
                    lensMaskEnabled = !lensMaskEnabled;
                    lensMaskItem.updateSwitchStatus(lensMaskEnabled);
                    break;
                default:
                    break;
            }
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    // On failure the switch that was just toggled is reverted
    private void handleConfigResult(IPCAppEvent.AppEvent event) {
        // Loading is dismissed whatever the outcome; a param0 of 0 means success, and only then is
        // modified set.
        dismissLoading();
        if (event.param0 == 0) {
            modified = true;
        } else {
            // The revert flips the same flag that onItemSwitchClicked flipped, restoring the value
            // held before the toggle; param1 supplies the error shown in the toast.
            switch (changedItem) {
                case 1:
                    alarmPushEnabled = !alarmPushEnabled;
                    motionDetectItem.updateSwitchStatus(alarmPushEnabled);
                    break;
                case 2:
                    alarmEnabled = !alarmEnabled;
                    alarmItem.updateSwitchStatus(alarmEnabled);
                    break;
                case 4:
                    lensMaskEnabled = !lensMaskEnabled;
                    lensMaskItem.updateSwitchStatus(lensMaskEnabled);
                    break;
                default:
                    break;
            }
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    public static void start(Activity activity, GroupCameraBean camera, int workingMode, String groupId) {
        Intent intent = new Intent(activity, GroupProtectSetActivity.class);
        intent.putExtra(KEY_GROUP_CAMERA, camera);
        intent.putExtra(KEY_GROUP_CAMERA_MODE, workingMode);
        intent.putExtra(KEY_GROUP_ID, groupId);
        // Request code 606 goes with the result code 1 set in onBackPressed.
        activity.startActivityForResult(intent, 606);
    }

    /***********************************************************
    **************** Event Handling Methods *******************
    ***********************************************************/
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events for any other request id are ignored.
            if (event.id == requestId) {
                requestId = -1;
                handleConfigResult(event);
            }
        }
    };
}
