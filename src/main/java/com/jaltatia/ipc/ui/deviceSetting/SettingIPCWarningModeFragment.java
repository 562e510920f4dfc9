/*
 * Lets the user choose one of three device alarm modes, with a check icon on the active one. The
 * starting mode comes from the device bean, and the three icons are kept in a list whose order
 * matches mode numbers 1 to 3. A row tap sets selectedMode and sends the change request. The reply
 * handler then rereads the mode from the device bean and redraws the icons, whatever the outcome.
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

import java.util.ArrayList;

public class SettingIPCWarningModeFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {
    public static final String TAG = SettingIPCWarningModeFragment.class.getSimpleName();

    private IPCAppEvent.AppEventHandler eventHandler;

    private int setModeRequestId;

    /**
     * Holds 1, 2 or 3 for the sound, light and sound-and-light rows.
     */
    private int selectedMode;

    /**
     * The order of the add calls in initViews fixes the mapping from mode to index, which is mode
     * minus one.
     */
    private ArrayList<ImageView> selectedIcons = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_setting_warning_mode_choose, container, false);
        initData();
        initViews(rootView);
        // Registered after initViews, so replies can safely redraw the icons.
        appContext.registerEventListener(eventHandler);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered in onDestroyView, matching the registration in onCreateView.
        appContext.unregisterEventListener(eventHandler);
    }

    private void initData() {
        modifyActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = modifyActivity.getDeviceBean();
        listType = modifyActivity.getListType();

        selectedMode = deviceBean.getDeviceAlarmMode();

        eventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                handleAppEvent(event);
            }
        };
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (setModeRequestId == event.id) {
            dismissLoading();
            // The mode is taken from the reloaded bean on both success and failure, so the check
            // always ends on what the bean holds. After a failure, this returns the check to the
            // stored mode.
            selectedMode = modifyActivity.loadDeviceBean().getDeviceAlarmMode();
            refreshSelection();
            if (event.param0 != 0) {
                showToast(appContext.getErrorMessage(event.param1));
            } else {
                // Result code 1 is the same value that
                // SettingHardDiskListFragment.onActivityResult treats as a change.
                modifyActivity.setResult(1);
            }
        }
    }

    private void initViews(View rootView) {
        initTitleBar();

        // The three row layouts and this fragment are passed to ViewUtils.setOnClickListener so
        // that row taps reach onClick below.
        ViewUtils.setOnClickListener(this, new View[]{
                rootView.findViewById(R.id.warning_mode_sound_relativeLayout),
                rootView.findViewById(R.id.warning_mode_light_relativeLayout),
                rootView.findViewById(R.id.warning_mode_sound_and_light_relativeLayout)
        });
        selectedIcons.add((ImageView)rootView.findViewById(R.id.warning_mode_sound_selected_iv));
        selectedIcons.add((ImageView)rootView.findViewById(R.id.warning_mode_light_selected_iv));
        selectedIcons.add((ImageView)rootView.findViewById(R.id.warning_mode_sound_and_light_selected_iv));

        refreshSelection();
    }

    // Modes are numbered 1 to 3, matching the order of the icons
    private void refreshSelection() {
        for(int i = 1; i <= 3; i++) {
            if (i == selectedMode) {
                // Example: when selectedMode is 2, only index 1, the light icon, is shown, and
                // indexes 0 and 2 are hidden.
                selectedIcons.get(i-1).setVisibility(View.VISIBLE);
            } else {
                selectedIcons.get(i-1).setVisibility(View.GONE);
            }
        }
    }

    private void requestSetMode() {
        // The true flag makes the shared request set the alarm mode, while the voice-type fragment
        // passes false to the same call.
        setModeRequestId = appContext.devReqSetDeviceAlarmModeOrSoundType(deviceBean.getDeviceID(), true, selectedMode, listType);
        if (setModeRequestId > 0) {
            // The check moves to the tapped row before the device answers.
            refreshSelection();
            showLoading("");
        } else {
            // When the request is not sent, the icons are not redrawn and stay as they were.
            showToast(appContext.getErrorMessage(setModeRequestId));
        }
    }

    private void initTitleBar() {
        titleBar.setTitleText(getString(R.string.setting_ipc_warning_mode));
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyActivity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.warning_mode_sound_relativeLayout:
                selectedMode = 1;
                break;
            case R.id.warning_mode_light_relativeLayout:
                selectedMode = 2;
                break;
            case R.id.warning_mode_sound_and_light_relativeLayout:
                selectedMode = 3;
                break;
            default:
                break;
        }
        // A request is sent on every tap, even when the tapped row is already selected.
        requestSetMode();
    }
}
