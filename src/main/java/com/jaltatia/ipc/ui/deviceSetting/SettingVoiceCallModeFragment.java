/*
 * Lets the user pick the device's voice call mode, speech (0) or phone (1), from two rows, each
 * with a check mark icon. initData reads the current mode from the activity's device bean and
 * initView marks the matching row. Each row click marks that row, stores the mode and passes it
 * with the device bean to the activity's setVoiceCallMode. No request id or event handler is used
 * here.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsaro.ipc.R;

/**
 * 设置语音通话模式, 分为语音模式和电话模式
 */
public class SettingVoiceCallModeFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {

    private RelativeLayout speechModeLayout, phoneModeLayout;
    private ImageView speechModeSelectedIv, phoneModeSelectedIv;

    /**
     * These values are compared directly with deviceBean.getVoiceCallMode().
     */
    private final int SPEECH_MODE = 0, PHONE_MODE = 1;
    /**
     * Holds the mode shown on screen; the select methods set it before onClick hands it to the
     * activity.
     */
    private int voiceCallMode;

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_voice_call_mode, container, false);

        initData();
        initView(view);

        return view;
    }

    private void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        voiceCallMode = deviceBean.getVoiceCallMode();
    }

    private void initView(View view) {
        initTitleBar();

        speechModeLayout = (RelativeLayout) view.findViewById(R.id.speech_mode_relativeLayout);
        speechModeLayout.setOnClickListener(this);

        phoneModeLayout = (RelativeLayout) view.findViewById(R.id.phone_mode_relativeLayout);
        phoneModeLayout.setOnClickListener(this);

        speechModeSelectedIv = (ImageView) view.findViewById(R.id.speech_mode_selected_iv);
        phoneModeSelectedIv = (ImageView) view.findViewById(R.id.phone_mode_selected_iv);

        updateSelection();
    }

    /**
     * 聚焦于当前的通话模式
     */
    private void updateSelection() {
        // A mode other than 0 or 1 matches neither branch, so both icons stay as the layout
        // inflated them.
        if (voiceCallMode == SPEECH_MODE) {
            selectSpeechMode();
        } else if (voiceCallMode == PHONE_MODE) {
            selectPhoneMode();
        }
    }

    private void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_voice_call_mode_main_title));
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speech_mode_relativeLayout:
                selectSpeechMode();
                break;
            case R.id.phone_mode_relativeLayout:
                selectPhoneMode();
                break;
            default:
                break;
        }

        // Runs after every click that reaches this method, even on a row that is already selected,
        // so the same mode can be sent again.
        settingActivity.setVoiceCallMode(deviceBean, voiceCallMode);
    }

    /** 聚焦于“语音模式” */
    private void selectSpeechMode() {
        // The field is set here so that the setVoiceCallMode call at the end of onClick sends the
        // newly chosen mode.
        voiceCallMode = SPEECH_MODE;
        speechModeSelectedIv.setVisibility(View.VISIBLE);
        speechModeSelectedIv.setImageResource(R.drawable.devicelist_grouplist_check);
        phoneModeSelectedIv.setVisibility(View.GONE);
    }

    /** 聚焦于“电话模式” */
    private void selectPhoneMode() {
        voiceCallMode = PHONE_MODE;
        phoneModeSelectedIv.setVisibility(View.VISIBLE);
        phoneModeSelectedIv.setImageResource(R.drawable.devicelist_grouplist_check);
        speechModeSelectedIv.setVisibility(View.GONE);
    }
}
