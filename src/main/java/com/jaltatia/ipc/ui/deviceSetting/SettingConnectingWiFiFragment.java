/*
 * Starts Wi-Fi setup again for a device, driven by the device's QR code. When the view is created,
 * the QR code is read from deviceForSetting. The next button checks the code with
 * onboardCheckQRCode: result 1 loads the onboarding type and may start the smart-config flow,
 * result 2 starts the general onboarding flow, and any other result shows an error toast.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceBySmartConfigActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.OnBoardingActivity;
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseModifyDeviceSettingInfoFragment;

public class SettingConnectingWiFiFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {

    private int ledType;
    private int onboardingType;
    private Button nextStepBtn;

    private String qrCode;

    private boolean qrCodeInfoLoaded;

    /**
     * This fragment takes its context from the application singleton rather than from any other
     * source.
     */
    private final IPCAppContext appContext = IPCApplication.instance.getAppContext();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_setting_wifi, container, false);
        // The overload that takes the saved state runs first; the local initData then reads the QR
        // code from deviceForSetting.
        initData(savedInstanceState);
        initData();
        initViews(view);
        return view;
    }

    private void initData() {
        qrCode = deviceForSetting.getQRCode();
    }

    private void initViews(View view) {
        initTitleBar();
        nextStepBtn = (Button) view.findViewById(R.id.next_step_btn);
        nextStepBtn.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
    }

    private void loadQRCodeInfo() {
        // A return of 0 means the code was accepted; qrCodeInfoLoaded records that for onClick.
        // The LED and onboarding types are fetched only in that case.
        int ret = appContext.onboardSetQRCode(qrCode, false);
        qrCodeInfoLoaded = ret == 0;
        if (ret == 0) {
            ledType = appContext.onboardGetLedTypeByQRCode();
            onboardingType = appContext.onboardGetOnboardingTypeByQRCode();
        } else {
            showToast("error");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                int ret = appContext.onboardCheckQRCode(qrCode);
                // Check result 1 goes through loadQRCodeInfo, and result 2 opens
                // OnBoardingActivity directly.
                switch (ret) {
                    case 1:
                        loadQRCodeInfo();
                        // A failed load has already shown the error toast, so stop here.
                        if (!qrCodeInfoLoaded) {
                            break;
                        }
                        // Onboarding types 0 and 2 show an error toast; any other type opens the
                        // smart-config screen for this list type.
                        if (onboardingType == 0 || onboardingType == 2) {
                            showToast("error");
                        } else {
                            AddDeviceBySmartConfigActivity.startWithListType(settingActivity, listType);
                        }
                        break;
                    case 2:
                        OnBoardingActivity.startWithListType(settingActivity, listType);
                        break;
                    default:
                        showToast("error");
                }
                break;
            default:
                break;
        }
    }
}
