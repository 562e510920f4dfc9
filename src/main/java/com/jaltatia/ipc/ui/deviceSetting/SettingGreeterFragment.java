/*
 * Shows the greeter settings for one device channel: the on/off switch, the greeter line drawn
 * over a snapshot, enter and leave ringtones, volume, intelligent mute status and time plan. All
 * of these rows are read from a GreeterBean fetched from appContext. The switch and volume changes
 * go out as asynchronous requests, and their returned IDs are kept so handleAppEvent can match the
 * reply, dismiss the loading indicator and re-read the config. The other rows open sub-pages, and
 * onActivityResult re-reads the config to refresh them afterwards. loadGreeterConfig must run
 * before initViews, because every row reads greeterBean.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.GreeterBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.common.VolumeSeekBar;
import com.jaltatia.ipc.util.DataRecordUtils;

import java.util.HashMap;

public class SettingGreeterFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {

    private GreeterBean greeterBean;
    private TextView deviceNameTv;
    private AnimationSwitch greeterSwitch;
    private LinearLayout lineEntranceLayout;
    private PassengerFlowRangeBelt greeterLineBelt;
    private TextView enterRingtoneTv;
    private TextView leaveRingtoneTv;
    private TextView volumeTv;
    private VolumeSeekBar volumeSeekBar;
    private TextView muteStatusTv;
    private TextView timePlanStatusTv;
    /**
     * ID returned by the volume request. A positive value means the request was sent; any other
     * value is an error code passed to getErrorMessage. Incoming events are matched against it.
     */
    private int volumeRequestId;
    /**
     * Same convention as volumeRequestId, for the greeter on/off request.
     */
    private int greeterCtrlRequestId;
    private static final String SUPPORT_MOTOR_TAG = "support motor";

    public static final String TAG = SettingGreeterFragment.class.getSimpleName();

    public static final int MAX_VOLUME = 16;
    /**
     * Forwards events to handleAppEvent. It is registered in onCreateView and unregistered in
     * onDestroy.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting_greeter, container, false);
        loadGreeterConfig();
        initViews(root);
        // Registered only after initViews, so handleAppEvent always finds the views assigned.
        appContext.registerEventListener(appEventHandler);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The config is re-read whatever the request or result code, so returning from any
        // sub-page refreshes the line, mute, plan and ringtone rows. The switch and volume are not
        // touched here.
        greeterBean = appContext.devGetGreeterConfig(settingActivity.getDeviceBean().getDeviceID(), channelId);
        greeterLineBelt.setRange(greeterBean.getGreeterLine().getStartX(), greeterBean.getGreeterLine().getStartY(),
                greeterBean.getGreeterLine().getEndX(), greeterBean.getGreeterLine().getEndY());
        muteStatusTv.setText(greeterBean.isMuteEnable() ? R.string.setting_opened : R.string.setting_closed);
        updateTimePlanText();
        updateRingtoneNames();
    }

    private void updateRingtoneNames() {
        // The boolean selects the lookup: true for the enter sound, false for the leave sound.
        enterRingtoneTv.setText(greeterBean.getGreeterFileNameByID(greeterBean.getEnterID(), true));
        leaveRingtoneTv.setText(greeterBean.getGreeterFileNameByID(greeterBean.getLeaveID(), false));
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        // param0 of 0 means success; otherwise param1 carries the error code used for the toast.
        if (event.id == greeterCtrlRequestId) {
            dismissLoading();
            if (event.param0 == 0) {
                greeterBean = appContext.devGetGreeterConfig(settingActivity.getDeviceBean().getDeviceID(), channelId);
                // The switch moves only after the device confirms, and it uses the freshly read
                // state rather than a local flip.
                greeterSwitch.animateSwitch(greeterBean.isGreeterEnable());
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == volumeRequestId) {
            dismissLoading();
            if (event.param0 != 0) {
                showToast(appContext.getErrorMessage(event.param1));
            }
            // Re-read and applied even after a failure, so the slider snaps back to the device's
            // stored volume.
            greeterBean = appContext.devGetGreeterConfig(settingActivity.getDeviceBean().getDeviceID(), channelId);
            updateVolume();
        }
    }

    private void loadGreeterConfig() {
        // channelId comes from the host's list type and must be set before the config lookup that
        // uses it.
        channelId = settingActivity.getListType();
        greeterBean = appContext.devGetGreeterConfig(settingActivity.getDeviceBean().getDeviceID(), channelId);
    }

    private void initViews(View root) {
        initTitleBar();

        deviceNameTv = (TextView) root.findViewById(R.id.setting_greeter_device_name_tv);
        deviceNameTv.setText(settingActivity.getDeviceBean().getAlias());

        greeterSwitch = (AnimationSwitch) root.findViewById(R.id.setting_greeter_switch);
        greeterSwitch.setOnClickListener(this);
        greeterSwitch.setCheckedDelayed(greeterBean.isGreeterEnable());

        lineEntranceLayout = (LinearLayout) root.findViewById(R.id.setting_greeter_line_entrance_layout);
        lineEntranceLayout.setOnClickListener(this);
        greeterLineBelt = (PassengerFlowRangeBelt) root.findViewById(R.id.setting_greeter_line);
        // The belt is resized only when a snapshot path exists. Its width is the screen width
        // minus 32dp (16dp each side) and its height is 9/16 of that width, e.g. 984px wide gives
        // (int)(984*9/16) = 553px tall.
        if (settingActivity.getSnapshotUri() != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) greeterLineBelt.getLayoutParams();
            params.width = ScreenUtils.getScreenSize(getActivity())[0] - ScreenUtils.dp2px(16 * 2, getActivity());
            params.height = (int) (params.width * 9.0 / 16.0);
            greeterLineBelt.setLayoutParams(params);
            Drawable drawable = Drawable.createFromPath(settingActivity.getSnapshotUri());
            greeterLineBelt.setBackground(drawable);
            greeterLineBelt.requestLayout();
        }
        greeterLineBelt.setResponseOnTouch(new PassengerFlowRangeBelt.OnResponseTouchListener() {
            @Override
            public void onTouchDown() {
            }

            @Override
            public void onTouchMove() {

            }

            // On release the belt resets to the saved line, so drags here are not kept; the line
            // is edited on the range page.
            @Override
            public void onTouchUp() {
                greeterLineBelt.setRange(greeterBean.getGreeterLine().getStartX(), greeterBean.getGreeterLine().getStartY(),
                        greeterBean.getGreeterLine().getEndX(), greeterBean.getGreeterLine().getEndY());
            }

            @Override
            public void onTouchCancel() {

            }
        });

        enterRingtoneTv = (TextView) root.findViewById(R.id.setting_greeter_enter_ringtone_selected_tv);
        leaveRingtoneTv = (TextView) root.findViewById(R.id.setting_greeter_leave_ringtone_selected_tv);
        updateRingtoneNames();
        root.findViewById(R.id.setting_greeter_enter_ringtone_entrance_layout).setOnClickListener(this);
        root.findViewById(R.id.setting_greeter_leave_ringtone_entrance_layout).setOnClickListener(this);

        volumeTv = (TextView) root.findViewById(R.id.setting_greeter_volume_tv);
        volumeTv.setText(greeterBean.getVolume() + "%");

        volumeSeekBar = (VolumeSeekBar) root.findViewById(R.id.setting_greeter_volume_seekbar);
        updateVolume();
        volumeSeekBar.setResponseOnTouch(new VolumeSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Only the label updates while dragging; nothing is sent until the drag stops.
                volumeTv.setText(String.valueOf(progress).concat("%"));

            }

            @Override
            public void onProgressStopped(int progress) {
                // The usage record is made only for a logged-in user.
                if (appContext.appIsLogin()) {
                    DataRecordUtils.record(getString(R.string.operands_volume), getString(R.string.action_scroll_horizontal), appContext.getUsername(), getActivity(), new HashMap<String, String>());
                }
                // Sent once, on release. If sending fails, updateVolume restores the slider from
                // greeterBean before the error is shown.
                volumeRequestId = appContext.devReqSetGreeterVolume(progress, settingActivity.getDeviceBean().getDeviceID(), channelId);
                if (volumeRequestId > 0) {
                    showLoading("");
                } else {
                    updateVolume();
                    showToast(appContext.getErrorMessage(volumeRequestId));
                }
            }
        });
        // Stops the enclosing ScrollView from taking over the drag. Returning false lets the seek
        // bar still handle the event.
        volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScrollView scrollView = (ScrollView) root.findViewById(R.id.root_scroll_view);
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        muteStatusTv = (TextView) root.findViewById(R.id.setting_greeter_intelligent_mute_status_tv);
        muteStatusTv.setText(greeterBean.isMuteEnable() ? R.string.setting_opened : R.string.setting_closed);
        root.findViewById(R.id.setting_greeter_intelligent_mute_entrance_layout).setOnClickListener(this);

        timePlanStatusTv = (TextView) root.findViewById(R.id.setting_greeter_time_plan_status_tv);
        root.findViewById(R.id.setting_greeter_time_plan_entrance_layout).setOnClickListener(this);
        updateTimePlanText();
    }

    /**
     * An enabled plan shows its start time, end time and weekdays; otherwise the 24-hour string is
     * shown.
     */
    private void updateTimePlanText() {
        if (greeterBean.getGreeterPlan().isPlanEnable()) {
            timePlanStatusTv.setText(getString(R.string.device_motion_detect_active_time_period,
                    greeterBean.getGreeterPlan().getStartTimeString(getActivity()),
                    greeterBean.getGreeterPlan().getEndTimeString(getActivity()),
                    greeterBean.getGreeterPlan().getWeekdaysString(getActivity())));

        } else {
            timePlanStatusTv.setText(getResources().getString(R.string.setting_msg_notification_24h));
        }
    }

    private void initTitleBar() {
        titleBar.setLeftClickListener(this);
        titleBar.updateCenterText(getString(R.string.setting_greeter_title), getResources().getColor(R.color.black_80));
    }

    /**
     * setProgress is posted so it runs after the seek bar is laid out, while the label is set at
     * once.
     */
    private void updateVolume() {
        volumeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                volumeSeekBar.setProgress(greeterBean.getVolume());
            }
        });
        volumeTv.setText(String.valueOf(greeterBean.getVolume()).concat("%"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_greeter_switch:
                toggleGreeter();
                break;
            case R.id.setting_greeter_line_entrance_layout:
                // The line page needs a snapshot path; a null or empty path shows the failure
                // dialog instead.
                if (settingActivity.getSnapshotUri() == null || settingActivity.getSnapshotUri().isEmpty()) {
                    showSnapshotFailedDialog();
                    break;
                }
                openLineRangePage();
                break;
            case R.id.setting_greeter_enter_ringtone_entrance_layout:
                openEnterRingtonePage();
                break;
            case R.id.setting_greeter_leave_ringtone_entrance_layout:
                openLeaveRingtonePage();
                break;
            case R.id.setting_greeter_intelligent_mute_entrance_layout:
                openMuteSettingPage();
                break;
            case R.id.setting_greeter_time_plan_entrance_layout:
                openTimePlanPage();
                break;
            // Last case, so the missing break has no effect.
            case R.id.title_bar_left_back_iv:
                settingActivity.finish();
        }
    }

    private void openTimePlanPage() {
        Bundle bundle = new Bundle();
        // Tells the shared time-plan page that it is editing the greeter plan.
        bundle.putInt("setting_page_type", SettingAlarmTimePlanFragment.PAGE_TYPE_GREETER);
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId, 201, bundle);
    }

    private void openMuteSettingPage() {
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId, 2401, new Bundle());
    }

    private void openLeaveRingtonePage() {
        Bundle bundle = new Bundle();
        // Enter and leave share the same page code; only this type differs (1 for enter, 2 for
        // leave).
        bundle.putInt("setting_greeter_ringtone_type", 2);
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId, 2402, bundle);
    }

    private void openEnterRingtonePage() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_greeter_ringtone_type", 1);
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId, 2402, bundle);
    }

    private void openLineRangePage() {
        SettingRangeBeltActivity.launch(settingActivity.getModifyFragment(), deviceBean.getDeviceID(), channelId, 1);
    }

    private void toggleGreeter() {
        // A confirmation is asked only when turning the greeter on for a device with a motor or
        // PTZ. Turning it off, or any other device, sends the request at once.
        if ((deviceBean.isSupportMotor() || deviceBean.isSupportPtz()) && !greeterBean.isGreeterEnable()) {
            TipsDialog.newInstance(getString(R.string.setting_greeter_switch_hint_dialog_title), getString(R.string.setting_greeter_switch_hint_dialog_message), false, false)
                    .addButton(2, getString(R.string.setting_greeter_switch_hint_dialog_confirm))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int action, TipsDialog dialog) {
                            // Action 2 is the only button added to the dialog, so only that
                            // confirm sends the request.
                            if (action == 2) {
                                dialog.dismiss();
                                sendGreeterCtrl();
                            }
                        }
                    }).show(getFragmentManager(), SUPPORT_MOTOR_TAG);
        } else {
            sendGreeterCtrl();
        }
    }

    private void sendGreeterCtrl() {
        // Requests the opposite of the current state without changing greeterBean; the switch
        // follows when the success event arrives.
        greeterCtrlRequestId = appContext.devReqSetGreeterCtrl(!greeterBean.isGreeterEnable(), settingActivity.getDeviceBean().getDeviceID(), channelId);
        if (greeterCtrlRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(greeterCtrlRequestId));
        }
    }
}
