/*
 * Turns the device's audio command feature on or off with a switch, shown next to an animated GIF.
 * A tap requests the opposite of the bean's current flag and flips the switch at once.
 * handleAppEvent then updates the bean on success or puts the switch back on failure. Events are
 * received from registration in onCreateView until onDestroy.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.AnimationSwitch;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SettingAudioCommandFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {
    private AnimationSwitch audioCommandSwitch;
    private GifImageView audioCommandGif;

    private int requestId;

    private void initData() {
        appContext.registerEventListener(eventHandler);
    }

    private void initView(View view) {
        titleBar.setRightVisibility(View.GONE);
        titleBar.setLeftClickListener(this);

        audioCommandSwitch = view.findViewById(R.id.setting_audio_command_switch);
        audioCommandSwitch.setSwitchChecked(deviceBean.isAudioCommandEnable());
        audioCommandSwitch.setOnClickListener(this);

        audioCommandGif = view.findViewById(R.id.setting_audio_command_gif);
        // If the GIF cannot be loaded the error is only logged and no drawable is set.
        try {
            audioCommandGif.setImageDrawable(new GifDrawable(getResources(), R.drawable.camera_cover_audio_command));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void toggleAudioCommand() {
        // Requests the inverse of the stored flag. The bean itself stays unchanged until the
        // result arrives, so the switch is ahead of the bean while the request is pending.
        requestId = appContext.devReqSetAudioCommandInfo(deviceBean.getDeviceID(), deviceBean.getChannelID(), listType, !deviceBean.isAudioCommandEnable());
        // A positive id means the request was sent; otherwise the id is an error code.
        if (requestId > 0) {
            audioCommandSwitch.setSwitchChecked(!deviceBean.isAudioCommandEnable());
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_audio_command_switch:
                toggleAudioCommand();
                break;
            case R.id.title_bar_left_back_iv:
                hostActivity.finish();
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_audio_command, container, false);
        initData();
        initView(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (event.id == requestId) {
            dismissLoading();
            if (event.param0 == 0) {
                // Flipping the bean here brings it in line with the switch already set in
                // toggleAudioCommand.
                deviceBean.setAudioCommandEnable(!deviceBean.isAudioCommandEnable());
            } else {
                showToast(appContext.getErrorMessage(event.param1));
                // On failure the switch is reset from the unchanged bean.
                audioCommandSwitch.setSwitchChecked(deviceBean.isAudioCommandEnable());
            }

        }
    }
}
