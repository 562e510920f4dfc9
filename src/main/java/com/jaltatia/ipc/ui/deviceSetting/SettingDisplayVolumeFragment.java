/*
 * Shows and sets a display's volume with a seek bar and a percentage label. The display config is
 * read when the view is built and again after each successful reply. Dragging updates only the
 * label. Releasing the bar sends a ring-tone request that reuses the config's selected id and the
 * new volume. Replies are matched by requestId, as on the other display setting screens.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCDisplayConfigInfo;
import com.jaltatia.ipc.common.VolumeSeekBar;

public class SettingDisplayVolumeFragment extends BaseModifyDeviceSettingInfoFragment {

    /**
     * Refreshed by refreshVolume. setRingTone reuses its selected id, so only the volume changes
     * on the device.
     */
    private IPCDisplayConfigInfo displayConfig;

    private long deviceId;
    private int channelId;
    private int requestId;

    private VolumeSeekBar volumeSeekBar;
    private TextView progressText;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == requestId) {
                handleAppEvent(event);
            }
        }
    };

    /**
     * Registers the event listener before any request can be sent. onDestroy removes it.
     */
    private void initData() {
        DeviceSettingModifyActivity activity = (DeviceSettingModifyActivity) getActivity();
        deviceId = activity.getDeviceBean().getDeviceID();
        channelId = activity.getChannelId();
        deviceSdkManager.registerEventListener(appEventHandler);
    }

    private void initView(View rootView) {
        initTitleBar();
        progressText = (TextView) rootView.findViewById(R.id.display_volume_progress_tv);
        initVolumeSeekBar(rootView);

        // refreshVolume must run first, because the lines below read displayConfig. The posted
        // Runnable applies the same progress again later on the UI thread, after the seek bar has
        // been set up.
        refreshVolume();
        volumeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                if (volumeSeekBar != null) {
                    volumeSeekBar.setProgress(displayConfig.getVolume());
                }
            }
        });
        // A volume of 45 is shown as "45%".
        progressText.setText(String.valueOf(displayConfig.getVolume()).concat("%"));
    }

    private void setRingTone(int currentVolume) {
        requestId = deviceSdkManager.devReqSetRingTone(deviceId, channelId, displayConfig.getSelectedID(), currentVolume);
        // A negative id is an error code shown as a toast. Otherwise the loading dialog stays up
        // until handleAppEvent.
        if (requestId < 0) {
            showToast(deviceSdkManager.getErrorMessage(requestId));
        } else {
            showLoading(null);
        }
    }

    private void initTitleBar() {
        titleBarHelper.updateCenterText(getString(R.string.setting_display_volume));
        titleBarHelper.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private void refreshVolume() {
        displayConfig = deviceSdkManager.devGetDisplayConfig(deviceId, channelId);
        volumeSeekBar.setProgress(displayConfig.getVolume());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_setting_display_volume, container, false);
        initData();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceSdkManager.unregisterEventListener(appEventHandler);
    }

    private void initVolumeSeekBar(View rootView) {
        volumeSeekBar = (VolumeSeekBar) rootView.findViewById(R.id.volume_seekbar);
        // onProgressChanging only refreshes the label, so dragging sends nothing.
        // onProgressSelected sends one request for the final value.
        volumeSeekBar.setResponseOnTouch(new VolumeSeekBar.OnResponseTouchListener() {
            @Override
            public void onProgressChanging(int progress) {
                progressText.setText(String.valueOf(progress).concat("%"));
            }

            @Override
            public void onProgressSelected(int progress) {
                setRingTone(progress);
            }
        });
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        // On success the config and seek bar are reloaded from the device. On failure param1
        // supplies the error code for the toast.
        if (event.param0 == 0) {
            refreshVolume();
        } else {
            showToast(deviceSdkManager.getErrorMessage(event.param1));
        }
    }
}
