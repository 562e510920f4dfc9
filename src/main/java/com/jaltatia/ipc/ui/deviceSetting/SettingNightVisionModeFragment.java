/*
 * Lets the user pick one of up to three night vision modes for a device channel. initData takes
 * the device and channel from the host activity and reads the lamp state from appContext. initView
 * then maps each supported mode type to its selected icon. A click stores the chosen type in
 * lampBean and sends a request whose id is kept. When an event with that id arrives, the lamp
 * state is read again and the icons are refreshed. An error toast is shown if the request failed.
 * The event handler is registered in onCreateView and unregistered in onDestroyView.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LampBean;

import java.util.HashMap;

public class SettingNightVisionModeFragment extends BaseModifyDeviceSettingInfoFragment
        implements View.OnClickListener {
    public static final String TAG26 = SettingNightVisionModeFragment.class.getSimpleName();

    private IPCAppEvent.AppEventHandler eventHandler;
    /**
     * Id of the last set request; handleAppEvent ignores every event whose id differs.
     */
    private int pendingRequestId;

    /**
     * Changed in onClick before the request is sent, and read again from appContext once the
     * matching event arrives.
     */
    private LampBean lampBean;

    // night vision type -> "selected" indicator of that option
    private HashMap<Integer, ImageView> nightVisionIcons = new HashMap<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_night_vision_mode_select, container, false);
        // Must run before initView, which reads the support flags of lampBean and creates
        // eventHandler's registration target.
        initData();
        initView(v);
        appContext.registerEventListener(eventHandler);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        appContext.unregisterEventListener(eventHandler);
    }

    private void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();
        lampBean = appContext.devGetLampBean(deviceBean.getDeviceID(), channelId);
        eventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                handleAppEvent(event);
            }
        };
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (pendingRequestId == event.id) {
            dismissLoading();

            // Reading the state again makes the icons follow appContext after success or failure,
            // so a rejected choice from onClick does not stay shown.
            lampBean = appContext.devGetLampBean(deviceBean.getDeviceID(), channelId);
            updateSelectedState();

            // A nonzero param0 marks failure, and param1 is the error code passed to
            // getErrorMessage.
            if (event.param0 != 0) {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    private void initView(View v) {
        initTitleBar();

        // Keys 0, 1 and 2 match the types set in onClick. Unsupported modes get neither an icon
        // entry nor a click listener.
        if (lampBean.isSupportInfNightVision()) {
            nightVisionIcons.put(0, (ImageView) v.findViewById(R.id.night_vision_inf_selected_iv));
            ViewUtils.setOnClickListener(this, new View[]{v.findViewById(R.id.night_vision_inf_layout)});
        }
        if (lampBean.isSupportMdNightVision()) {
            nightVisionIcons.put(1, (ImageView) v.findViewById(R.id.night_vision_md_selected_iv));
            ViewUtils.setOnClickListener(this, new View[]{v.findViewById(R.id.night_vision_md_layout)});
        }
        if (lampBean.isSupportWtlNightVision()) {
            nightVisionIcons.put(2, (ImageView) v.findViewById(R.id.night_vision_wtl_selected_iv));
            ViewUtils.setOnClickListener(this, new View[]{v.findViewById(R.id.night_vision_wtl_layout)});
        }

        updateSelectedState();
    }

    private void updateSelectedState() {
        // Only the icon whose key equals the current type is shown; for type 2 only the wtl icon
        // is visible. If the type has no entry, all icons are hidden.
        for (int type : nightVisionIcons.keySet()) {
            if (type == lampBean.getNightVisionType()) {
                nightVisionIcons.get(type).setVisibility(View.VISIBLE);
            } else {
                nightVisionIcons.get(type).setVisibility(View.GONE);
            }
        }
    }

    private void requestSetNightVisionType() {
        // A positive id means the request was sent, and the icons switch to the new type before it
        // is confirmed. Any other value is used as the error code.
        pendingRequestId = appContext.devReqSetNightVisionType(deviceBean.getDeviceID(), lampBean.getNightVisionType(), channelId);
        if (pendingRequestId > 0) {
            updateSelectedState();
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(pendingRequestId));
        }
    }

    private void initTitleBar() {
        titleBar.setCenterText(getString(R.string.setting_night_vision_mode));
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.night_vision_inf_layout:
                lampBean.setNightVisionType(0);
                break;
            case R.id.night_vision_wtl_layout:
                lampBean.setNightVisionType(2);
                break;
            case R.id.night_vision_md_layout:
                lampBean.setNightVisionType(1);
                break;
        }
        // Sent on every click, even when the chosen mode is already the current one.
        requestSetNightVisionType();
    }
}
