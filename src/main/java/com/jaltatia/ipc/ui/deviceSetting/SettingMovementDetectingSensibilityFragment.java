/*
 * Fragment that lets the user set motion or tamper detection sensitivity on a three-step seek bar.
 * Level labels and descriptions are loaded once into static lists, and the current level is found
 * by matching the device's stored sensitivity string against those labels. Choosing a level
 * updates the text at once and sends a set request. If the request is refused straight away or its
 * reply event reports failure, the stored info is reloaded and the bar reverts. A successful reply
 * calls finishWithRefresh. The event listener is registered in onCreate and removed in onDestroy.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DetectionInfoBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.CustomSeekBar;

import java.util.ArrayList;

public class SettingMovementDetectingSensibilityFragment extends BaseModifyDeviceSettingInfoFragment {

    /**
     * List index is the level: 0 low, 1 middle, 2 high. It matches the seek bar positions and the
     * value sent to the device.
     */
    private static ArrayList<String> sensibilityTitles;

    private static final ArrayList<String> sensibilityDescriptions;

    static {
        sensibilityTitles = new ArrayList<>(3);
        sensibilityTitles.add(IPCApplication.instance.getString(R.string.setting_movement_detecting_sensibility_low));
        sensibilityTitles.add(IPCApplication.instance.getString(R.string.setting_movement_detecting_sensibility_middle));
        sensibilityTitles.add(IPCApplication.instance.getString(R.string.setting_movement_detecting_sensibility_high));
        sensibilityDescriptions = new ArrayList<>(3);
        sensibilityDescriptions.add(IPCApplication.instance.getString(R.string.setting_sensibility_low_description));
        sensibilityDescriptions.add(IPCApplication.instance.getString(R.string.setting_sensibility_middle_description));
        sensibilityDescriptions.add(IPCApplication.instance.getString(R.string.setting_sensibility_high_description));
    }

    // 0: motion detection, 1: tamper detection
    private int detectionType;
    private DetectionInfoBean detectionInfo;
    /**
     * Label string for the stored level; indexOf on sensibilityTitles turns it back into a seek
     * bar position.
     */
    private String currentSensibility;

    // Views
    private ImageView iconImage;
    private CustomSeekBar seekBar;
    private TextView descriptionTitle;
    private TextView descriptionSubTitle;

    /**
     * Id of the latest set request; only events carrying this id are handled.
     */
    private int requestId;

    private IPCAppEvent.AppEventHandler appEventHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                onSensibilityEvent(event);
            }
        };
        // Registered before initArgs, so a reply to any request this fragment sends is received.
        appContext.registerEventListener(appEventHandler);
        initArgs();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_device_setting_movement_detecting_sensibility_choose, container, false);
        initViews(ret);
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initArgs() {
        Bundle args = getArguments();
        // Defaults to 1 (tamper) when the argument is absent.
        detectionType = args.getInt("setting_detection_type", 1);
        // The cast requires the host to be a DeviceSettingModifyActivity; device and channel both
        // come from it.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();

        loadDetectionInfo();
    }

    private void loadDetectionInfo() {
        // Type 1 reads the tamper value; any other type reads the motion value.
        detectionInfo = appContext.devGetDetectionInfo(deviceBean.getDeviceID(), channelId);
        if (detectionType == 1) {
            currentSensibility = detectionInfo.getTamperDetSensibility();
        } else {
            currentSensibility = detectionInfo.getMotionDetSensibility();
        }
    }

    private void initViews(View rootView) {
        // Title bar
        initTitleBar();

        // The icon stays -1 for types other than 0 and 1.
        int iconId = -1;
        switch (detectionType) {
            case 0:
                iconId = R.drawable.message_type_motion_quick;
                break;
            case 1:
                iconId = R.drawable.shelter;
                break;
        }

        iconImage = (ImageView) rootView.findViewById(R.id.device_setting_record_plan_move_iv);
        ViewUtils.setImageResource(iconImage, iconId);

        descriptionTitle = (TextView) rootView.findViewById(R.id.movement_detecting_sensibility_description_title_tv);
        descriptionSubTitle = (TextView) rootView.findViewById(R.id.movement_detecting_sensibility_description_sub_title_tv);
        seekBar = (CustomSeekBar) rootView.findViewById(R.id.setting_movement_detecting_sensibility_adjust_seekbar);
        seekBar.setItems(sensibilityTitles);
        // The touched position is sent as the level, so position 0 requests low and 2 requests
        // high.
        seekBar.setResponseOnTouch(new CustomSeekBar.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position, String title) {
                setSelectedLevel(position);
                requestId = appContext.devReqSetDetectionSensibility(deviceBean.getDeviceID(),
                        detectionType, position, channelId);
                showRequestState();
            }
        });
        setSelectedLevel(sensibilityTitles.indexOf(currentSensibility));
    }

    private void setSelectedLevel(int selectedLevel) {
        seekBar.setChecked(selectedLevel);
        // Shows the sensitivity heading joined directly to the level label, with no separator
        // added.
        descriptionTitle.setText(getString(R.string.setting_sensibility).concat(sensibilityTitles.get(selectedLevel)));
        // Tamper shows one fixed hint for every level; motion shows the description for the chosen
        // level.
        if (detectionType == 1) {
            descriptionSubTitle.setText(getString(R.string.setting_sensibility_od_hint));
        } else {
            descriptionSubTitle.setText(sensibilityDescriptions.get(selectedLevel));
        }
    }

    private void initTitleBar() {
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });

        // The prefix stays empty for types other than 0 and 1, leaving only the base title.
        String prefix = "";
        switch (detectionType) {
            case 0:
                prefix = getString(R.string.message_type_motion);
                break;
            case 1:
                prefix = getString(R.string.message_type_tamper);
                break;
        }
        titleBar.setCenterText(prefix.concat(getString(R.string.setting_movement_detecting_sensibility)));
    }

    private void onSensibilityEvent(IPCAppEvent.AppEvent event) {
        if (event.id == requestId) {
            dismissLoading();
            if (event.param0 != 0) {
                // Failure rereads the stored level so the bar and text return to what the device
                // still holds.
                loadDetectionInfo();
                setSelectedLevel(sensibilityTitles.indexOf(currentSensibility));
                showToast(appContext.getErrorMessage(event.param1));
            } else {
                finishWithRefresh();
            }
        }
    }

    private void showRequestState() {
        // A negative id means the request was never sent; the bar reverts just as it does on a
        // failed reply, and no loading is shown.
        if (requestId < 0) {
            loadDetectionInfo();
            setSelectedLevel(sensibilityTitles.indexOf(currentSensibility));
            showToast(appContext.getErrorMessage(requestId));
        } else {
            showLoading("");
        }
    }
}
