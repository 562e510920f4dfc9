/*
 * Guides the user to reset the device before smart-config onboarding, choosing the image, text and
 * button label by LED type. onCreate copies the LED type, offline reason and list type from the
 * hosting AddDeviceBySmartConfigActivity. The offline reason (mode) decides whether back finishes
 * the activity, and whether the done button first validates a QR code taken from
 * DeviceAddOfflineHelpActivity. Both done paths that continue end in checkLocationPermission,
 * which opens smart-config step two once both location permissions are held; a denial opens a
 * settings dialog instead.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.util.PermissionUtil;

import java.util.List;

public class DeviceResetFragment extends DeviceAddBaseFragment implements View.OnClickListener, DeviceAddBaseActivity.OnBackListener,
        PermissionUtil.PermissionCallback {

    public static final String TAG = DeviceResetFragment.class.getSimpleName();

    /**
     * ledType starts as the activity's LED status and may be replaced in initViews. mode holds the
     * offline reason and subMode the list type; subMode is what recordAddStatistics receives.
     */
    private int ledType;
    private int mode;
    private int subMode;

    private ImageView resetImageIv;
    private TextView guideTitleTv;
    private TextView guideContentTv;
    private Button resetDoneBtn;
    private TitleBar titleBar;

    private AddDeviceBySmartConfigActivity smartConfigActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_reset, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        // Registered on every resume, so back presses reach this fragment whenever it becomes
        // visible again.
        smartConfigActivity.setBackListener(this);
    }

    @Override
    public void onBack() {
        // With offline reason 2, the activity finishes and no statistics are recorded. In any
        // other mode, statistics are recorded with status 1 and one back-stack entry is popped.
        if (mode == 2) {
            getActivity().finish();
        } else {
            recordAddStatistics("", 1, subMode);
            getActivity().getFragmentManager().popBackStack();
        }
    }

    @Override
    public void initData() {
        smartConfigActivity = (AddDeviceBySmartConfigActivity) getActivity();
        ledType = smartConfigActivity.getLedStatus();
        mode = smartConfigActivity.getOfflineReason();
        subMode = smartConfigActivity.getListType();
        listType = smartConfigActivity.getMode();
        pageStartTime = System.currentTimeMillis();
        pageName = "SmartConfigRest";
    }

    @Override
    public void initViews(View rootView) {
        titleBar = smartConfigActivity.getTitleBar();
        smartConfigActivity.setTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);

        guideContentTv = (TextView) rootView.findViewById(R.id.device_add_reset_guide_content);
        resetDoneBtn = (Button) rootView.findViewById(R.id.device_reset_already_btn);
        resetDoneBtn.setOnClickListener(this);
        resetImageIv = (ImageView) rootView.findViewById(R.id.device_add_reset_common);

        guideTitleTv = (TextView) rootView.findViewById(R.id.device_reset_guide_title);
        // A nonzero offline reason switches the title and takes the LED type from the QR code. A
        // result of -1 maps to 0; for example, -1 leads to the type 0 image and text below.
        if (smartConfigActivity.getOfflineReason() != 0) {
            guideTitleTv.setText(R.string.device_add_smartconfig_reset_guide_offline_title);
            ledType = IPCApplication.instance.getAppContext().onboardGetLedTypeByQRCode();
            if (ledType == -1) {
                ledType = 0;
            }
        }

        // Types 0, 1 and 2 all use the same image, each with its own highlighted guide text and
        // button label. Any other value leaves the layout's defaults untouched.
        switch (ledType) {
            case 0:
                resetImageIv.setImageResource(R.drawable.device_reset_again);
                guideContentTv.setText(ScreenUtils.buildHighlightText(R.string.device_add_smartconfig_reset_guide_content, R.string.device_add_smartconfig_reset_time, getActivity(),
                        R.color.theme_highlight_on_bright_bg, null));
                resetDoneBtn.setText(getString(R.string.device_reset_already));
                break;
            case 1:
                resetDoneBtn.setText(getString(R.string.device_add_reset_green));
                resetImageIv.setImageResource(R.drawable.device_reset_again);
                guideContentTv.setText(ScreenUtils.buildHighlightText(R.string.device_add_smartconfig_reset_rg_guide_content, R.string.device_add_smartconfig_reset_time, getActivity(),
                        R.color.theme_highlight_on_bright_bg, null));
                break;
            case 2:
                resetDoneBtn.setText(R.string.device_add_reset_red);
                resetImageIv.setImageResource(R.drawable.device_reset_again);
                guideContentTv.setText(ScreenUtils.buildHighlightText(R.string.device_add_smartconfig_reset_red_guide_content, R.string.device_add_smartconfig_reset_time, getActivity(),
                        R.color.theme_highlight_on_bright_bg, null));
                break;
            default:
                break;
        }
    }

    /**
     * A nonzero result from onboardSetQRCode only shows an error toast. The caller goes on to
     * checkLocationPermission either way.
     */
    private void setQrCode(String qrCode) {
        if (IPCApplication.instance.getAppContext().onboardSetQRCode(qrCode, false) != 0) {
            showToast(getString(R.string.device_add_qrcode_error));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_reset_already_btn:
                // With offline reason 2, the QR code comes from the static
                // DeviceAddOfflineHelpActivity.instance. A check result of 1 stores the code and
                // checks permissions. A result of 2 starts OnBoardingActivity with offline reason
                // 2. Any other result shows an error toast. Each case returns, so the break below
                // is reached only in the other modes.
                if (mode == 2) {
                    String qrCode = DeviceAddOfflineHelpActivity.instance.finishAddFlow();
                    int ret = IPCApplication.instance.getAppContext().onboardCheckQRCode(qrCode);
                    switch (ret) {
                        case 1:
                            setQrCode(qrCode);
                            checkLocationPermission();
                            return;
                        case 2:
                            OnBoardingActivity.startForOfflineReason(getActivity(), smartConfigActivity.getListTypeValue(), 2);
                            return;
                        default:
                            showToast(getString(R.string.device_add_qrcode_error));
                            return;
                    }
                } else {
                    recordAddStatistics("", 0, subMode);
                    checkLocationPermission();
                }
                break;
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
            default:
                break;
        }
    }

    /**
     * Step two opens at once only if both fine and coarse location are held. Otherwise both are
     * requested, with this fragment as the callback.
     */
    private void checkLocationPermission() {
        if (PermissionUtil.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
            smartConfigActivity.showSmartConfigStepTwo();
        } else {
            PermissionUtil.requestPermissions(this, this, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        }
    }

    @Override
    public void onPermissionGranted(List<String> grantedPermissions) {
        // Both permissions are checked again rather than relying on grantedPermissions. Step two
        // opens only when both are held.
        if (PermissionUtil.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
            smartConfigActivity.showSmartConfigStepTwo();
        }
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions, boolean isNeverAsk) {
        // Any denial shows the dialog pointing the user to the location settings.
        showSettingPermissionDialog(getString(R.string.permission_go_setting_content_location));
    }

    /**
     * The arguments Bundle stays empty; state is read from the host activity in initData.
     */
    public static DeviceResetFragment newInstance() {
        Bundle args = new Bundle();
        DeviceResetFragment fragment = new DeviceResetFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
