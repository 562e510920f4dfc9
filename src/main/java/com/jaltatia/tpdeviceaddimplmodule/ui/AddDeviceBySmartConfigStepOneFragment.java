/*
 * Shows the first step of a smart-config device add and decides where the Next button leads.
 * onCreate reads the host activity's device type, add mode and list index and may play a voice
 * prompt. It also fills DisplayInfo, which initViews combines with the helper's button config to
 * set icons, texts and the animation. Next stops the timer and leads to the QR activity, the Wi-Fi
 * change activity, or startConnect after the location permission. startConnect either shows the
 * host's step two or joins the device's own Wi-Fi. A Wi-Fi subscriber registered in initData and
 * removed in onDestroy receives the connect result, and wifiRequestId ties that result to the
 * connect call.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.FragmentAddDeviceStepOneBinding;
import app.stats.StatsManager;
import app.track.TrackProxy;
import app.utils.CommonHelper;

import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import devadd.state.DevAddStateHelper;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceBySmartConfigStepOneFragment extends BaseDeviceAddFragment<FragmentAddDeviceStepOneBinding> implements View.OnClickListener {
    public static final String TAG = "AddDeviceBySmartConfigStepOneFragment";

    /**
     * Set in initData during onCreate, so it is already available when onCreateView calls
     * initViews.
     */
    public AddDeviceBySmartConfigActivity hostActivity;
    public TitleBar titleBar;
    public ImageView iconView;
    public ImageView iconView2;
    public ImageView iconView3;
    public TextView descriptionView;
    public TextView nextButton;
    public TextView secondaryButton;
    public MediaPlayer mediaPlayer;
    public DevAddStateHelper addConfig;
    /**
     * Holds the host's getDeviceType(), not its add mode. It is compared with 13 and 19 and drives
     * the initStepConfig switch.
     */
    public int addMode;
    public DisplayInfo displayInfo;
    public TPWifiManager.WifiEventSubscriber wifiSubscriber;
    public TPWifiScanResult scanResult;
    /**
     * Holds the host's getAddMode(). Its only use here is choosing the highlighted description
     * when it equals 28.
     */
    public int deviceMode;
    /**
     * Set when the permission is denied. Once it is true and the tips are known, the next Next tap
     * goes straight to startConnect without asking again.
     */
    public boolean locationDenied;
    /**
     * Id returned by the connect call. onWifiEvent ignores any event whose reqID differs from it.
     */
    public int wifiRequestId;

    public static AddDeviceBySmartConfigStepOneFragment newInstance() {
        Bundle args = new Bundle();
        AddDeviceBySmartConfigStepOneFragment fragment = new AddDeviceBySmartConfigStepOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentAddDeviceStepOneBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentAddDeviceStepOneBinding.inflate(inflater, container, false);
    }

    /**
     * Relies on hostActivity, addConfig, displayInfo and addMode, which initData set in onCreate.
     */
    public void initViews(View rootView) {
        titleBar = hostActivity.getTitleBar();
        hostActivity.resetTitleBar(titleBar);
        titleBar.updateLeftImage(R.drawable.common_device_add_back_arrow, this);
        nextButton = (TextView) rootView.findViewById(R.id.text_view_next);
        nextButton.setOnClickListener(this);
        secondaryButton = (TextView) rootView.findViewById(R.id.text_view_camera_light_tip);
        secondaryButton.setOnClickListener(this);
        iconView = rootView.findViewById(R.id.anim_camera_img);
        iconView2 = rootView.findViewById(R.id.anim_camera_img_blue);
        iconView3 = rootView.findViewById(R.id.anim_camera_img_green);
        descriptionView = rootView.findViewById(R.id.text_view_desc);
        TextView versionTextView = rootView.findViewById(R.id.text_view_device_add_version);
        versionTextView.setText(addConfig.getTitleRes());
        titleBar.updateRightImage(R.drawable.common_title_more, this);

        DevAddStateHelper.ActionConfig acionConfigItem = addConfig.getButtonConfig();
        // Without a button config, the texts, icons and buttons below keep their layout defaults.
        if (acionConfigItem != null) {
            TextView textView = rootView.findViewById(R.id.text_devices_add_way);
            textView.setText(displayInfo.textResId);
            ImageView imgView = rootView.findViewById(R.id.img_devices_add_way);
            // An icon id of 0, which initStepConfig sets for modes 13 and 1, hides the image.
            if (displayInfo.iconResId != 0) {
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageResource(displayInfo.iconResId);
            } else {
                imgView.setVisibility(View.GONE);
            }
            // Mode 13 shows the robot image and hides the camera images. Every other mode hands
            // both icon pairs to the host, which animates them on the fragment's main scope.
            if (addMode == 13) {
                LinearLayout robotIcon = rootView.findViewById(R.id.linear_layout_camera_container);
                TPViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.ips_robot_img));
                TPViewUtils.setVisibility(View.GONE, iconView, iconView3, robotIcon);
            } else {
                hostActivity.startImageAnimation(getMainScope(), iconView2, iconView, acionConfigItem.primaryIcon,
                        iconView3, acionConfigItem.secondaryIcon);
            }

            // Mode 19 hides the more button and the camera container and shows the primary text as
            // it is. Mode 13 colours four substrings of it purple.
            if (addMode == 19) {
                titleBar.updateRightImageVisibility(View.GONE);
                rootView.findViewById(R.id.linear_layout_camera_container).setVisibility(View.GONE);
                descriptionView.setText(acionConfigItem.primaryText);
            } else if (addMode == 13) {
                List<String> colorList = new ArrayList<>();
                colorList.add(getString(R.string.device_add_tip_5_22_to_10_12_part_1));
                colorList.add(getString(R.string.device_add_tip_5_22_to_10_12_part_2));
                colorList.add(getString(R.string.device_add_tip_5_22_to_10_12_part_5));
                colorList.add(getString(R.string.device_add_tip_5_22_to_10_12_part_3));
                CharSequence spannableString = StringUtils.setColorString(
                        hostActivity,
                        getString(acionConfigItem.primaryText),
                        colorList,
                        R.color.purple_644C84,
                        null
                );
                descriptionView.setText(spannableString);
            } else if (deviceMode == 28) {
                CharSequence spannableString = StringUtils.setColorString(
                        acionConfigItem.primaryText,
                        R.string.device_add_desc_camera_3_4_to_7_10_part_5,
                        hostActivity,
                        R.color.purple_644C84,
                        null
                );
                descriptionView.setText(spannableString);
            } else {
                CharSequence spannableString = StringUtils.setColorString(
                        acionConfigItem.primaryText,
                        R.string.device_add_desc_camera_3_4_to_7_10_part_1,
                        hostActivity,
                        R.color.purple_644C84,
                        null
                );
                descriptionView.setText(spannableString);
            }

            nextButton.setText(acionConfigItem.secondaryText);
            // An extra of -1 hides the secondary button. Any other value is used as its text
            // resource.
            if (acionConfigItem.extra == -1) {
                secondaryButton.setVisibility(View.GONE);
            } else {
                secondaryButton.setText(acionConfigItem.extra);
            }
        }
    }

    /**
     * Registered only while attached to an activity. The subscriber is kept so onDestroy can
     * unregister the same object.
     */
    public final void registerWifiSubscriber() {
        if (getActivity() != null) {
            TPWifiManager.WifiEventSubscriber subscriber = this::onWifiEvent;
            TPWifiManager.getInstance(getActivity().getApplicationContext()).registerSubscriber(subscriber);
            wifiSubscriber = subscriber;
        }
    }

    /**
     * The host is read before initStepConfig because that switch needs addMode. deviceIndex is set
     * from the host's list type.
     */
    public void initData() {
        registerWifiSubscriber();
        locationDenied = false;
        addConfig = DevAddStateHelper.getInstance();
        hostActivity = (AddDeviceBySmartConfigActivity) requireActivity();
        addMode = hostActivity.getDeviceType();
        deviceMode = hostActivity.getAddMode();
        deviceIndex = hostActivity.getMode();
        mediaPlayer = null;

        // The prompt plays only on the non-QR path. Subtype 2 plays the smart-config tip, subtype
        // 1 plays the Bluetooth tip, and any other subtype stays silent.
        if (hostActivity.getAddDeviceId() == -1) {
            switch (DevAddStateHelper.getInstance().getState().subType) {
                case 2:
                    playSound(R.raw.smart_config_tip);
                    break;
                case 1:
                    playSound(R.raw.ble_for_k21);
                    break;
                default:
                    break;
            }
        }
        initStepConfig();
    }

    /**
     * MediaPlayer.create returns null when it cannot prepare the sound, and then nothing plays.
     */
    public final void playSound(int soundId) {
        mediaPlayer = MediaPlayer.create(getActivity(), soundId);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public final void initStepConfig() {
        // The local variable and the field refer to the same object, so writes through either fill
        // the same DisplayInfo.
        DisplayInfo displayInfo = this.displayInfo = new DisplayInfo();
        // Maps the device type to an icon and a text. For example, 5 gives the tips icon with
        // part_10, and 3 gives the hub text only when the state is a hub. Unlisted values get the
        // same result as 0.
        switch (addMode) {
            case 0:
                displayInfo.iconResId = R.drawable.icon_camera_add_ethernet;
                displayInfo.textResId = R.string.device_add_tip_5_22_to_8_1_part_2;
                break;
            case 3:
                displayInfo.iconResId = R.drawable.icon_camera_add_ethernet;
                if (DevAddStateHelper.getInstance().getState().isHub()) {
                    this.displayInfo.textResId = R.string.sch_hub_select;
                } else {
                    this.displayInfo.textResId = R.string.setting_information_sure;
                }
                break;
            case 13:
                displayInfo.iconResId = 0;
                displayInfo.textResId = R.string.description_sub;
                break;
            case 5:
                displayInfo.iconResId = R.drawable.common_device_add_tips_icon;
                displayInfo.textResId = R.string.device_add_tip_5_22_to_8_1_part_10;
                break;
            case 1:
                this.displayInfo.iconResId = 0;
                this.displayInfo.textResId = R.string.description_camera;
                break;
            case 4:
                displayInfo.iconResId = R.drawable.icon_camera_add_ethernet;
                displayInfo.textResId = R.string.device_add_tip_5_22_to_8_1_part_4;
                break;
            default:
                displayInfo.iconResId = R.drawable.icon_camera_add_ethernet;
                displayInfo.textResId = R.string.device_add_tip_5_22_to_8_1_part_2;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only when the base class returned a view.
        View ret = super.onCreateView(inflater, container, savedInstanceState);
        if (ret != null) {
            initViews(ret);
        }
        return ret;
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        StatsManager.statusMessage = "SmartConfigPrepare";
    }

    @Override
    public void onClick(View v) {
        // The click is tracked before it is dispatched, including Back and the title-bar icons.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.text_view_next) {
            onNextClicked();
        } else if (id == R.id.text_view_camera_light_tip) {
            // Modes 13 and 19 open the help page. Other modes stop the timer first and open the
            // reset page, which the host pushes unless it was started for reset.
            if (addMode == 13 || addMode == 19) {
                hostActivity.showHelpFragment();
            } else {
                StatsManager.getSmartConfigStatsByType(deviceIndex).stopTiming();
                hostActivity.showResetFragment();
            }
        } else if (id == R.id.title_bar_left_back_iv) {
            if (getActivity() != null) {
                // Goes through the activity's onBackPressed, so a registered back listener and the
                // stats reset still apply.
                getActivity().onBackPressed();
            }
        } else if (id == R.id.title_bar_right_iv) {
            StatsManager.getSmartConfigStatsByType(deviceIndex).stopTiming();
            hostActivity.showTipFragment();
        }
    }

    public void onNextClicked() {
        // Mode 19 opens the QR activity without stopping the timer. A hub that is not a robot goes
        // to the Wi-Fi change activity with no permission check.
        if (addMode == 19) {
            DeviceAddByQrcodeActivity.startWithFlags(hostActivity, deviceIndex);
        } else {
            StatsManager.getSmartConfigStatsByType(deviceIndex).stopTiming();
            if (DevAddStateHelper.getInstance().getState().isHub() && !DevAddStateHelper.getInstance().getState().isRobot) {
                WifiConnectChangeActivity.startForList(getActivity(), deviceIndex);
            }
            else if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startConnect();
            } else {
                // On the first tap without permission, the tips dialog shows, and reading it
                // stores the key and requests the permission. Later taps request again, unless an
                // earlier denial set locationDenied.
                if (!isRequestPermissionTipsKnown(getContext(), "permission_tips_known_device_add_smart_config_location")) {
                    showRequestPermissionTipsDialog(getString(R.string.location_permission_tips_android10));
                } else {
                    if (locationDenied) {
                        startConnect();
                    } else {
                        PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }
            }
        }
    }

    public final void startConnect() {
        // Mode 13 joins the device's Wi-Fi, and every other mode shows the host's step-two page.
        if (addMode == 13) {
            connectToDeviceWifi();
        } else {
            hostActivity.showStepTwoFragment();
        }
    }

    public final void connectToDeviceWifi() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        DevAddStateHelper.DeviceStatus state = DevAddStateHelper.getInstance().getState();
        // Only a robot at list index 0 joins the device's Wi-Fi directly. Other states open
        // onboarding by list type.
        if (state.isRobot && deviceIndex == 0) {
            // The SSID is the fixed prefix plus the upper-cased partial MAC. For example, partial
            // MAC "a1b2" gives "VENDOR_ROBOT_A1B2".
            String ssid = "VENDOR_ROBOT_" + DevAddStateHelper.getInstance().getState().partialMac.toUpperCase();
            scanResult = new TPWifiScanResult(ssid, getString(R.string.transient_state_for_scan_wifi), 0, 0, 0);
            scanResult.setPassword("");

            // Already on that network, the current BSSID and auth are copied in and onboarding
            // starts right away. Otherwise a connect request starts and loading shows until
            // onWifiEvent reports the result.
            if (TPWifiManager.getInstance(getActivity().getApplicationContext()).isConnectedWifi(scanResult.getSsid())) {
                scanResult.setBssid(TPNetworkUtils.getBSSID(getActivity()));
                scanResult.setAuth(TPWifiManager.getInstance(getActivity().getApplication()).getAuth());
                OnBoardingActivity.startWithWifi(hostActivity, deviceIndex, scanResult);
            } else {
                wifiRequestId = TPWifiManager.getInstance(getActivity().getApplicationContext()).connect(scanResult, true);
                showLoading("");
            }
        } else {
            OnBoardingActivity.startWithListType(getActivity(), deviceIndex);
        }
    }

    private void navigateToOnBoarding() {
        // After the delay, the connection is checked again. If it is still not made, the user gets
        // tips for joining the network by hand.
        dismissLoading();
        if (getActivity() != null && !getActivity().isDestroyed()) {
            TPWifiManager manager = TPWifiManager.getInstance(getActivity().getApplicationContext());
            if (manager.isConnectedWifi(scanResult.getSsid())) {
                OnBoardingActivity.startWithWifi(getActivity(), deviceIndex, scanResult);
            } else {
                CommonHelper.showWifiSettingTips(getActivity(), TAG, scanResult.getSsid());
            }
        }
    }

    private void onWifiEvent(final TPWifiManager.WifiEvent event) {
        // Only message 1 with this fragment's request id counts. A param1 of 0 waits 500 ms on the
        // main looper before going to onboarding, and any other value shows the manual-join tips
        // at once.
        if (event.msgID == 1) {
            if (event.reqID == wifiRequestId) {
                if (event.param1 == 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::navigateToOnBoarding, 500);
                } else {
                    dismissLoading();
                    if (getActivity() != null) {
                        CommonHelper.showWifiSettingTips(getActivity(), TAG, scanResult.getSsid());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscriber is removed only while attached, since the manager is reached through the
        // activity's application context.
        if (getActivity() != null) {
            if (wifiSubscriber != null) {
                TPWifiManager.getInstance(getActivity().getApplicationContext()).unRegisterSubscriber(wifiSubscriber);
            }
        }
    }

    @Override
    public void onRequestPermissionTipsRead() {
        if (getActivity() == null || getActivity().isDestroyed()) return;
        // Stores the tips key and requests both location permissions.
        requestPermissionTipsRead("permission_tips_known_device_add_smart_config_location",
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onPermissionGranted(List<String> list) {
        startConnect();
    }

    @Override
    public void onPermissionDenied(List<String> list, boolean doNotAskAgain) {
        if (getActivity() == null || getActivity().isDestroyed()) return;
        // The dialog text depends on whether the location service is on.
        // onJumpToSystemSettingClicked uses the same check to pick a settings page.
        locationDenied = true;
        if (TPSystemUtils.isLocationServiceEnabled(requireContext())) {
            showSettingPermissionDialog(getString(R.string.common_permission_device_add_location));
        } else {
            showSettingPermissionDialog(getString(R.string.common_permission_device_add_location_no_service));
        }
    }

    @Override
    public void onJumpToSystemSettingClicked() {
        // 定位服务未开启时跳转到系统定位服务设置页，否则跳转到应用设置页
        if (TPSystemUtils.isLocationServiceEnabled(requireContext())) {
            super.onJumpToSystemSettingClicked();
        } else {
            TPSystemUtils.goToLocationServiceSettingPage(requireContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the prompt whenever the page pauses, and nulls it so the released
        // player is never used again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Filled by initStepConfig and read by initViews. An icon id of 0 means the add-way image is
     * hidden.
     */
    public static class DisplayInfo {
        public int iconResId;
        public int textResId;
    }
}
