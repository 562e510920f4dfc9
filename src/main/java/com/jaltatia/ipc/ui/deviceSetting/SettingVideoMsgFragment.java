/*
 * Turns the device's video message feature on or off with an animated switch, beside a GIF loaded
 * from resources. toggleVideoMsg flips the flag and the switch at once and sends the device
 * request; handleAppEvent flips both back if the matching reply reports failure. The event handler
 * is registered in onCreateView and removed in onDestroy.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.AnimationSwitch;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SettingVideoMsgFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {
    public static final String TAG = SettingVideoMsgFragment.class.getSimpleName();

    private GifImageView gifImageView;
    private AnimationSwitch videoMsgSwitch;

    /**
     * Id of the last switch request; replies with any other id are ignored.
     */
    private int bindRequestId;
    /**
     * Local copy of the device's state that toggleVideoMsg and handleAppEvent flip back and forth
     * while a request is pending.
     */
    private boolean videoMsgEnabled;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_video_msg, container, false);

        // Registered before any request can be sent, so no reply to this fragment's requests is
        // missed.
        appContext.registerEventListener(appEventHandler);

        initData();
        initView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the GIF drawable from the view when the fragment is destroyed.
        gifImageView.setImageDrawable(null);
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        videoMsgEnabled = settingActivity.getDeviceBean().isVideoMsgEnable();
    }

    private void initView(View view) {
        initTitleBar();

        videoMsgSwitch = (AnimationSwitch) view.findViewById(R.id.setting_video_msg_switch);
        videoMsgSwitch.setOnClickListener(this);
        videoMsgSwitch.initChecked(videoMsgEnabled);

        gifImageView = (GifImageView) view.findViewById(R.id.setting_video_msg_gif_iv);

        try {
            final GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.setting_video_msg_gif);
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int count) {
                    gifDrawable.c();
                }
            });
            gifImageView.setImageDrawable(gifDrawable);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initTitleBar() {
        titleBar.updateDividerVisibility(View.GONE);
        titleBar.updateLeftBackListener(this);
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (bindRequestId == event.id) {
            dismissLoading();
            // Only failure needs work, because the switch already shows the new state. For
            // example, a switch turned from off to on whose reply has non-zero param0 goes back to
            // off and shows the error from param1.
            if (event.param0 != 0) {
                videoMsgEnabled = !videoMsgEnabled;
                videoMsgSwitch.setCheckedDelayed(videoMsgEnabled);
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    /**
     * The flag is flipped before the request so the new value is what gets sent. If the request is
     * rejected at once (id 0 or less), the flag is flipped back. In both cases the switch is then
     * set to match the flag.
     */
    private void toggleVideoMsg() {
        videoMsgEnabled = !videoMsgEnabled;
        bindRequestId = appContext.devReqSetVideoMsgSwitch(videoMsgEnabled, settingActivity.getDeviceBean().getDeviceID(), channelId);
        if (bindRequestId > 0) {
            showLoading("");
        } else {
            videoMsgEnabled = !videoMsgEnabled;
            showToast(appContext.getErrorMessage(bindRequestId));
        }

        videoMsgSwitch.setCheckedDelayed(videoMsgEnabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_video_msg_switch:
                toggleVideoMsg();
                break;
            case R.id.title_bar_left_back_iv:
                settingActivity.finish();
                break;

            default:
                break;
        }
    }
}
