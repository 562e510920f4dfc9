/*
 * Edits the PTZ cruise settings of one device channel: the stay time at each preset, plus an
 * optional park ("auto watch") mode with its own time. There are two modes, chosen by whether a
 * preset id array came in the intent. Preset mode builds a new tour from those ids, seeded with
 * the minimum times from the device config, and sends it only when the title bar finish text is
 * tapped. The other mode loads the current tour and sends each change at once as a set-tour or
 * set-park request. Each request stores its id, and the registered event handler routes completion
 * events by that id to the result handlers.
 */
package com.jaltatia.ipc.ui.preview;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.DevicePtzConfig;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCPathTourInfo;
import com.jaltatia.ipc.bean.PresetBean;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.deviceSetting.SettingItemView;

import java.util.ArrayList;

public class PreviewCruiseSettingActivity extends BaseActivity {

    /**
     * Key for the int array of preset ids; whether this array is present in the intent is what
     * turns on preset mode.
     */
    private static final String EXTRA_PRESET_IDS = "extra_preset_ids";

    // preset select
    private SettingItemView presetItem;
    /**
     * Set by refreshPresetInfo from allPresets; while true, tapping the preset item does nothing.
     */
    private boolean presetsEmpty;

    // time setting
    private ViewGroup presetLayout;
    private TextView duringContentText; // stay time on each preset
    private AnimationSwitch autoWatchSwitch; // auto watch switch
    private ViewGroup autoWatchLayout; // layout of autoWatchTimeText
    private TextView autoWatchTimeText;
    /**
     * Kept so that a successful set result in onPtzSetResult can dismiss the dialog that is still
     * open.
     */
    private PreviewCruisePickTimeDialog pickTimeDialog;

    private TitleBar titleBar;

    private DevicePtzConfig ptzConfig;
    private IPCPathTourInfo pathTourInfo;

    private ArrayList<PresetBean> allPresets;

    private boolean isPresetMode; // 是否是从预置位入口进来，是的话修改预置位的巡航时间，隐藏巡航点选择item

    private long deviceId;
    private int channelId;
    private int listType;
    /**
     * Null unless the screen was started through startForActivity with a non-null array.
     */
    private int[] presetIds;

    /**
     * Held in milliseconds: it is divided by 1000 for display and for the picker, and a picked
     * value of 30 is stored as 30000.
     */
    private int stayTime; // 在每一个点的停顿时间
    /**
     * Allocated only in preset mode, with one slot per entry of presetIds.
     */
    private int[] presetStayTimes; // 每一个点的停顿时间，目前都设为相同值
    private boolean parkEnable; // 是否开启自动守望
    /**
     * Held in seconds, and passed unchanged to formatTime and to the park request.
     */
    private int parkTime; // 自动守望的时间

    /**
     * Each holds the id of the latest request of its kind, so a newer request replaces the one
     * whose result is awaited.
     */
    private int addTourRequestId;
    private int setTourRequestId;
    private int parkRequestId;

    /**
     * An add-tour result may close the screen, while park and set-tour results share one handler;
     * events whose id matches none of the three are ignored.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == addTourRequestId) {
                onAddTourResult(event);
            } else if (event.id == parkRequestId) {
                onPtzSetResult(event);
            } else if (event.id == setTourRequestId) {
                onPtzSetResult(event);
            }
        }
    };

    /**
     * Passing preset ids opens the screen in preset mode, where a new tour is built and saved from
     * those presets.
     */
    public static void startForActivity(Activity activity, long deviceId, int channelID, int listType, int[] presetIds) {
        Intent intent = new Intent(activity, PreviewCruiseSettingActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra(EXTRA_PRESET_IDS, presetIds);
        activity.startActivityForResult(intent, 2103);
    }

    /**
     * No preset ids are passed, so the screen edits the device's existing tour.
     */
    public static void startForFragment(Fragment fragment, long deviceId, int channelID, int listType) {
        Intent intent = new Intent(fragment.getActivity(), PreviewCruiseSettingActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("extra_list_type", listType);
        fragment.startActivityForResult(intent, 2103);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_cruise_setting);
        // initData must run before initView, because view setup reads isPresetMode, stayTime,
        // parkTime and parkEnable.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initData.
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        deviceId = getIntent().getLongExtra("extra_device_id", -1L);
        channelId = getIntent().getIntExtra("extra_channel_id", -1);
        listType = getIntent().getIntExtra("extra_list_type", 1);
        presetIds = getIntent().getIntArrayExtra(EXTRA_PRESET_IDS);
        isPresetMode = presetIds != null;

        // Registered before any request is sent, so that no result event can arrive unheard.
        appContext.registerEventListener(appEventHandler);
        ptzConfig = appContext.devGetPathTourConfig(deviceId, listType, channelId);
        if (isPresetMode) {
            // 从预置位入口进入，所有预置点使用最小停留时间
            stayTime = ptzConfig.getTourStayTimeMin();
            // Every preset starts with the same minimum stay time from the device config.
            presetStayTimes = new int[presetIds.length];
            for (int i = 0; i < presetIds.length; i++) {
                presetStayTimes[i] = stayTime;
            }

            parkTime = ptzConfig.getParkMin();
            // Park is enabled by default, using the minimum park time.
            parkEnable = true;

        } else {
            // 从巡航入口进来的，读取当前巡航信息
            allPresets = appContext.devOnGetAllPreset(deviceId, channelId, listType);
            pathTourInfo = appContext.devGetPathTourInfo(deviceId, listType, channelId);
            // Only the first stay time is read, because the screen treats all stops as sharing one
            // value.
            stayTime = pathTourInfo.mPresetStayTime[0];
            parkTime = pathTourInfo.mParkTime;
            parkEnable = pathTourInfo.mParkEnable;
        }
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.cruise_setting_title);
        // The right finish text calls saveCruiseSetting; the left button just closes the screen
        // without saving.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setCenterText(getString(R.string.cruise_setting), true, 0, null)
            .setRightText(getString(R.string.common_finish), getResources().getColor(R.color.theme_highlight_on_bright_bg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCruiseSetting();
                }
            });

        presetLayout = (ViewGroup) findViewById(R.id.preview_cruise_preset_layout);
        presetItem = (SettingItemView) findViewById(R.id.preview_cruise_preset_item);

        duringContentText = (TextView) findViewById(R.id.preview_cruise_during_content_tv);
        findViewById(R.id.preview_cruise_during_layout).setOnClickListener(this);

        autoWatchSwitch = (AnimationSwitch) findViewById(R.id.preview_cruise_auto_watch_switch);
        autoWatchSwitch.setOnClickListener(this);

        autoWatchLayout = (ViewGroup) findViewById(R.id.preview_cruise_auto_watch_layout);
        autoWatchLayout.setOnClickListener(this);
        autoWatchTimeText = (TextView) findViewById(R.id.preview_cruise_auto_watch_time_content_tv);

        // The finish text is shown only in preset mode, so saveCruiseSetting, which needs
        // presetIds and presetStayTimes, is reachable only there; the other mode saves each change
        // as it is made.
        titleBar.getRightText().setVisibility(isPresetMode ? View.VISIBLE : View.GONE);
        presetLayout.setVisibility(isPresetMode ? View.GONE : View.VISIBLE);
        duringContentText.setText(formatTime(stayTime / 1000));
        autoWatchTimeText.setText(formatTime(parkTime));

        // Without park support the switch row is hidden, and the park time row stays hidden
        // whatever parkEnable holds.
        boolean isSupportPark = appContext.devIsSupportPark(deviceId, channelId, listType);
        findViewById(R.id.divider_park).setVisibility(isSupportPark ? View.VISIBLE : View.GONE);
        findViewById(R.id.preview_cruise_watch_switch_layout).setVisibility(isSupportPark ? View.VISIBLE : View.GONE);
        if (isSupportPark) {
            autoWatchSwitch.setChecked(parkEnable);
            autoWatchLayout.setVisibility(parkEnable ? View.VISIBLE : View.GONE);
        } else {
            autoWatchLayout.setVisibility(View.GONE);
        }

        presetItem.setOnItemClickListener(new SettingItemView.OnSettingItemClickListener() {
            @Override
            public void onSwitchClick(SettingItemView item) {

            }

            @Override
            public void onItemClick(SettingItemView item) {
                if (presetsEmpty) {
                    return;
                }
                // On return, onActivityResult refreshes the preset count and the times.
                PreviewCruisePresetSelectActivity.start(PreviewCruiseSettingActivity.this, deviceId, channelId, listType, false);
            }
        });

        // Preset mode has no existing tour whose presets could be shown.
        if (!isPresetMode) {
            refreshPresetInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_cruise_during_layout:
                showPickTimeDialog(true);
                break;
            case R.id.preview_cruise_auto_watch_switch:
                // Toggling sends a park request at once in both modes, using the current parkTime.
                parkEnable = !parkEnable;
                autoWatchSwitch.setChecked(parkEnable);
                autoWatchLayout.setVisibility(parkEnable ? View.VISIBLE : View.GONE);

                setParkInfo(parkEnable, parkTime);
                break;
            case R.id.preview_cruise_auto_watch_layout:
                showPickTimeDialog(false);
                break;
        }
    }

    private void saveCruiseSetting() {

        // 设置同一停留时间
        for (int i = 0; i < presetStayTimes.length; i++) {
            presetStayTimes[i] = stayTime;
        }

        IPCPathTourInfo ipcPathTourInfo = new IPCPathTourInfo(true, presetIds, presetStayTimes, parkEnable, parkTime, null);
        // A negative id means the request did not start and is itself the error code; otherwise
        // loading shows until the result event arrives.
        addTourRequestId = appContext.devReqAddPtzTourInfo(deviceId, listType, channelId, presetIds.length, ipcPathTourInfo);
        if (addTourRequestId < 0) {
            showToast(appContext.getErrorMessage(addTourRequestId));
        } else {
            showLoading(null);
        }
    }

    private void refreshPresetInfo() {
        // Rereads the device's cached data over the local fields, so the screen shows device
        // values after each change or failure.
        allPresets = appContext.devOnGetAllPreset(deviceId, channelId, listType);
        pathTourInfo = appContext.devGetPathTourInfo(deviceId, listType, channelId);
        stayTime = pathTourInfo.mPresetStayTime[0];
        parkTime = pathTourInfo.mParkTime;
        parkEnable = pathTourInfo.mParkEnable;

        // The info text is red when the preset list is empty or no preset is active, and black
        // otherwise; for example, 4 presets with 0 active gives the count text with 0 in red.
        int count = pathTourInfo.getActivePresetCount(allPresets);
        String info = getString(R.string.cruise_preset_num, count);
        presetsEmpty = allPresets.isEmpty();
        int infoColorId = R.color.red;
        if (presetsEmpty) {
            info = getString(R.string.cruise_preset_empty);
        } else if (count != 0) {
            infoColorId = R.color.black_60;
        }

        presetItem.setInfoText(info, getResources().getColor(infoColorId));
        duringContentText.setText(formatTime(stayTime / 1000));
        autoWatchSwitch.setChecked(parkEnable);
        // The park time row shows only when park is both enabled and supported.
        autoWatchLayout.setVisibility(parkEnable && appContext.devIsSupportPark(deviceId, channelId, listType) ? View.VISIBLE : View.GONE);
        autoWatchTimeText.setText(formatTime(parkTime));
    }

    private void showPickTimeDialog(boolean isTour) {
        // The picker works in seconds, so the stay time is converted from milliseconds and the
        // park time is passed as it is.
        pickTimeDialog = PreviewCruisePickTimeDialog.newInstance(isTour, isTour ? stayTime / 1000 : parkTime);
        pickTimeDialog.setPtzConfig(appContext.devGetPathTourConfig(deviceId, listType, channelId));
        pickTimeDialog.setListener(new PreviewCruisePickTimeDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(DialogFragment dialog, boolean isTour, int time) {

                // In preset mode nothing is sent, so the dialog closes at once; otherwise it stays
                // open until onPtzSetResult reports success.
                if (isPresetMode) {
                    dialog.dismiss();
                }

                String timeText = formatTime(time);

                if (isTour) {
                    stayTime = time * 1000;
                    duringContentText.setText(timeText);
                    if (!isPresetMode) {
                        // Builds tour info from the current tour, with every stop's stay time set
                        // to the new value.
                        IPCPathTourInfo info = new IPCPathTourInfo(pathTourInfo);
                        for (int i = 0; i < info.mPresetStayTime.length; i++) {
                            info.mPresetStayTime[i] = stayTime;
                        }

                        setTourInfo(info);
                    }
                } else {
                    parkTime = time;
                    autoWatchTimeText.setText(timeText);
                    if (!isPresetMode) {
                        // Sends the park flag from the loaded tour info, not the local parkEnable,
                        // together with the new time.
                        setParkInfo(pathTourInfo.mParkEnable, time);
                    }
                }
            }
        });
        pickTimeDialog.show(getFragmentManager(), pickTimeDialog.getClass().getSimpleName());
    }

    /**
     * Splits seconds into whole minutes and remaining seconds, and adds each part only if it is
     * nonzero; 125 gives 2 minutes and 5 seconds, while 60 gives the minute part only.
     */
    private String formatTime(int time) {
        long min = time / 60;
        String s = "";
        if (min > 0) {
            s = min + getString(R.string.cruise_time_picker_minute);
        }

        long sec = time % 60;
        if (sec > 0) {
            s += sec + getString(R.string.cruise_time_picker_second);
        }

        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes after any activity returns, whatever its request or result code.
        if (!isPresetMode) {
            refreshPresetInfo();
        }
    }

    /**
     * param0 nonzero means failure, and param1 then selects the error message; refreshing first
     * makes the screen show device values either way.
     */
    private void onPtzSetResult(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (!isPresetMode) {
            refreshPresetInfo();
        }
        if (event.param0 != 0) {
            showToast(appContext.getErrorMessage(event.param1));
        } else {
            if (pickTimeDialog != null) {
                pickTimeDialog.dismiss();
            }
        }

    }

    private void onAddTourResult(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            // Tells the caller that a new tour was added, then closes the screen.
            setResult(1);
            finish();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void setParkInfo(boolean park, int parkTime) {
        // The park flag is sent as 1 or 0.
        parkRequestId = appContext.devReqSetPtzParkInfo(deviceId, listType, channelId, park ? 1 : 0, parkTime);
        if (parkRequestId < 0) {
            showToast(appContext.getErrorMessage(parkRequestId));
        } else {
            showLoading(null);
        }
    }

    private void setTourInfo(IPCPathTourInfo info) {
        // The preset count sent is the length of the preset id array.
        setTourRequestId = appContext.devReqSetPtzTourInfo(deviceId, listType, channelId, info.mPresetIDs.length, info);
        if (setTourRequestId < 0) {
            showToast(appContext.getErrorMessage(setTourRequestId));
        } else {
            showLoading(null);
        }
    }
}
