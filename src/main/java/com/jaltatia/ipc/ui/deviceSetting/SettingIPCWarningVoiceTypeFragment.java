/*
 * Lets the user pick the device's alarm voice type, either warning or reminding, shown by a check
 * icon on the chosen row. Two values are tracked. selectedVoiceType follows the latest tap, and
 * appliedVoiceType changes only when the device confirms. A tap moves the check and sends the
 * request at once. If the request cannot be sent or the reply reports failure,
 * restoreAppliedVoiceType puts both the check and selectedVoiceType back to the last confirmed
 * type.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;

public class SettingIPCWarningVoiceTypeFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {
    /**
     * These values are compared with the bean's alarm voice type and sent back unchanged in the
     * request.
     */
    private static final int TYPE_WARNING = 0;
    private static final int TYPE_REMINDING = 1;

    private RelativeLayout warningLayout;
    private RelativeLayout remindingLayout;

    private ImageView warningIcon;
    private ImageView remindingIcon;

    private IPCAppEvent.AppEventHandler eventHandler;

    private int setVoiceTypeRequestId;

    /**
     * Changes as soon as a row is tapped, before the device has answered.
     */
    private int selectedVoiceType;

    /**
     * The last type the device confirmed, used to undo a failed change.
     */
    private int appliedVoiceType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_setting_warning_voice_type_, container, false);
        initData();
        initViews(rootView);
        appContext.registerEventListener(eventHandler);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        appContext.unregisterEventListener(eventHandler);
    }

    private void initData() {
        modifyActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = modifyActivity.loadDeviceBean();

        selectedVoiceType = deviceBean.getDeviceAlarmVoiceType();
        // Both start equal, so a failure before any success restores the type read from the bean.
        appliedVoiceType = selectedVoiceType;

        eventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                handleAppEvent(event);
            }
        };
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (setVoiceTypeRequestId == event.id) {
            dismissLoading();
            // On failure the check returns to the last applied type and the toast reports the error.
            if (event.param0 == 0) {
                // A successful reply moves the confirmed value up to the tapped one. Result code 1
                // then tells the calling screen that something changed.
                appliedVoiceType = selectedVoiceType;
                modifyActivity.setResult(1);
            } else {
                restoreAppliedVoiceType();
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    private void initViews(View rootView) {
        initTitleBar();

        warningLayout = (RelativeLayout) rootView.findViewById(R.id.warning_voice_type_warning_relativeLayout);
        warningLayout.setOnClickListener(this);
        remindingLayout = (RelativeLayout) rootView.findViewById(R.id.warning_voice_type_reminding_relativeLayout);
        remindingLayout.setOnClickListener(this);

        warningIcon = (ImageView) rootView.findViewById(R.id.warning_voice_type_warning_selected_iv);
        remindingIcon = (ImageView) rootView.findViewById(R.id.warning_voice_type_reminding_selected_iv);

        // Any other stored value leaves both icons as the layout defines them.
        if (selectedVoiceType == TYPE_WARNING){
            selectWarning();
        } else if (selectedVoiceType == TYPE_REMINDING) {
            selectReminding();
        }
    }

    private void initTitleBar() {
        titleBar.setTitleText(getString(R.string.setting_ipc_warning_voice_type));
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyActivity.finish();
            }
        });
    }

    private void requestSetVoiceType() {
        // The false flag makes the shared request set the voice type instead of the alarm mode.
        setVoiceTypeRequestId = appContext.devReqSetDeviceAlarmModeOrSoundType(deviceBean.getDeviceID(), false,
                selectedVoiceType, modifyActivity.getListType());
        if (setVoiceTypeRequestId > 0) {
            showLoading("");
        } else {
            // A request that is not sent is undone immediately, because no reply will arrive to
            // trigger the undo.
            restoreAppliedVoiceType();
            showToast(appContext.getErrorMessage(setVoiceTypeRequestId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.warning_voice_type_warning_relativeLayout:
                selectWarning();
                break;
            case R.id.warning_voice_type_reminding_relativeLayout:
                selectReminding();
                break;
            default:
                break;
        }
        // A request is sent on every tap, including a tap on the type already applied.
        requestSetVoiceType();
    }

    private void selectReminding() {
        selectedVoiceType = TYPE_REMINDING;
        remindingIcon.setVisibility(View.VISIBLE);
        remindingIcon.setImageResource(R.drawable.devicelist_grouplist_check);
        warningIcon.setVisibility(View.GONE);
    }

    private void selectWarning() {
        selectedVoiceType = TYPE_WARNING;
        warningIcon.setVisibility(View.VISIBLE);
        warningIcon.setImageResource(R.drawable.devicelist_grouplist_check);
        remindingIcon.setVisibility(View.GONE);
    }

    private void restoreAppliedVoiceType() {
        // Setting this field is repeated by the selectWarning and selectReminding calls below. For
        // a value that is neither type, only this assignment takes effect and the icons are left
        // unchanged.
        selectedVoiceType = appliedVoiceType;
        if (appliedVoiceType == TYPE_WARNING) {
            selectWarning();
        } else if (appliedVoiceType == TYPE_REMINDING) {
            selectReminding();
        }
    }
}
