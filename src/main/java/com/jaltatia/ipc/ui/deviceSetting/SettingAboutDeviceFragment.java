/*
 * Shows read-only details of the device held by the hosting DeviceSettingModifyActivity: model
 * with hardware version, MAC, IP and user name. For the NVR list type it also shows the HTTP port,
 * and tapping that row opens a dialog for a new port. onCreateView must run initDeviceInfo before
 * initViews, because the title bar and text views read the deviceBean and deviceType set there. On
 * confirm, a validated port and the dialog itself are passed to the activity's modifyHttpPort. The
 * public setPortNumberText and getModifyResult let other code update the shown port and read the
 * recorded result.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.ModifyPasswordAndPortDialog;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;

public class SettingAboutDeviceFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {
    /**
     * Compared against the activity's list type; only TYPE_NVR makes the port row visible and
     * clickable.
     */
    public static final int TYPE_RECORDER = 0;
    public static final int TYPE_NVR = 1;

    private static final String TAG = SettingAboutDeviceFragment.class.getSimpleName();

    private TextView modelTextView;
    private TextView ipAddressTextView;
    private TextView portTextView;
    private TextView macTextView;
    private TextView userNameTextView;

    private RelativeLayout portLayout;

    private int deviceType;
    /**
     * Set to 0 just before each validated port change is sent to the activity; exposed through
     * getModifyResult.
     */
    private int modifyResult;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_device_setting_about_recorder, viewGroup, false);
        // Must run first: initViews and initTitleBar dereference deviceBean and read deviceType.
        initDeviceInfo();
        initViews(view);
        return view;
    }

    private void initDeviceInfo() {
        // The host activity must be a DeviceSettingModifyActivity, or this cast throws
        // ClassCastException.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        deviceType = settingActivity.getListType();
    }

    private void initViews(View view) {
        initTitleBar();

        modelTextView = (TextView) view.findViewById(R.id.device_model_tv);
        macTextView = (TextView) view.findViewById(R.id.device_mac_address_tv);
        ipAddressTextView = (TextView) view.findViewById(R.id.device_ip_address_tv);
        userNameTextView = (TextView) view.findViewById(R.id.manager_name_tv);
        portLayout = (RelativeLayout) view.findViewById(R.id.port_relativeLayout);
        portTextView = (TextView) view.findViewById(R.id.device_port_number_tv);
        refreshDeviceInfo();
    }

    private void refreshDeviceInfo() {
        modelTextView.setText(deviceBean.getModelWithHWVersion());
        // getMac, getIP and getUserName must return non-null strings, since isEmpty is called on
        // each result.
        macTextView.setText(deviceBean.getMac().isEmpty() ? "" : deviceBean.getMac());
        ipAddressTextView.setText(deviceBean.getIP().isEmpty() ? "" : deviceBean.getIP());
        userNameTextView.setText(deviceBean.getUserName().isEmpty() ? "" : deviceBean.getUserName());
        // Only an NVR gets the port row and its click listener, so for a recorder onClick is never
        // reached through this row.
        if (deviceType == TYPE_NVR) {
            portLayout.setVisibility(View.VISIBLE);
            portLayout.setOnClickListener(this);
            portTextView.setText(String.valueOf(deviceBean.getHttpPort()));
        } else {
            portLayout.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        // The title depends on the bean's own type (0 gives the recorder title), not on the
        // deviceType list value used for the port row.
        titleBar.setCenterText(deviceBean.getType() == 0 ? getString(R.string.setting_about_recorder) : getString(R.string.setting_about_nvr_recorder));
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
            // The port row is the only view registered with this listener.
            case R.id.port_relativeLayout:
                showPortDialog();
                break;
            default:
                break;
        }
    }

    public void setPortNumberText(String portNumber) {
        portTextView.setText(portNumber);
    }

    private void setModifyResult(int modifyResult) {
        this.modifyResult = modifyResult;
    }

    public int getModifyResult() {
        return modifyResult;
    }

    /**
     * The dialog stays open on confirm; it is handed to modifyHttpPort, and only the cancel button
     * dismisses it here.
     */
    private void showPortDialog() {
        // button 0: cancel, button 1: confirm
        ModifyPasswordAndPortDialog.newInstance(getString(R.string.setting_port_number), getString(R.string.setting_number_0_to_65535), 0, false, false)
        .setButtonText(0, getString(R.string.common_cancel))
        .setButtonText(1, getString(R.string.common_confirm))
        .setResultListener(new ModifyPasswordAndPortDialog.ResultListener() {
            @Override
            public void onResult(int id, ModifyPasswordAndPortDialog dialog, TPCommonEditTextCombine combine) {
                switch (id) {
                    case 0:
                        dialog.dismiss();
                        break;
                    case 1:
                        // Invalid input, with a negative errorCode, sends nothing and leaves the
                        // dialog open for correction.
                        if (dialog.validatePort(combine).errorCode >= 0) {
                            setModifyResult(0);
                            // The raw field text is parsed directly, which relies on validatePort
                            // having accepted it as a number.
                            settingActivity.modifyHttpPort(deviceBean.getDeviceID(), Integer.valueOf(combine.getClearEditText().getText().toString()), dialog);
                        }
                        break;
                    default:
                        break;
                }
            }
        })
        .show(getFragmentManager(), TAG);
    }
}
