/*
 * Shows the device-reset instructions inside the smart-config add flow and, when the user
 * confirms, decides where to go next. onCreate runs initData first, which captures the host
 * activity, the add mode and the Bluetooth adapter; onCreateView then runs initViews, which relies
 * on those fields to wire the title bar and fill the text and image from the shared
 * DevAddStateHelper state. The confirm button either hands control back to the host, opens a Wi-Fi
 * list, or runs a chain of Bluetooth and location permission checks whose successful ends call
 * showStepTwoFragment on the host. The permission callbacks set locationDenied and
 * bluetoothDenied, and these flags decide which settings dialog appears and whether location is
 * requested again.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import devadd.state.DevAddStateHelper;
import devadd.state.DevAddStateHelper.DeviceStatus;
import app.binding.ImageTextBinding;
import app.stats.StatsManager;
import app.track.TrackProxy;


import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.List;

public class DeviceResetFragment extends BaseDeviceAddFragment<ImageTextBinding> implements View.OnClickListener {
    public static final String TAG = "DeviceResetFragment";

    public TitleBar titleBar;
    public AddDeviceBySmartConfigActivity smartConfigActivity;
    public ImageView resetImage;
    public Button actionButton;
    public TextView hintText;
    public TextView tipsText;
    /**
     * Defaults to 1 in initData and is replaced by the host's mode; it selects which stats object
     * records the reset confirmation.
     */
    public int addType;
    /**
     * Copied once from the shared state's resetStep; it picks the tip and button text only when
     * the device type is neither 3 nor 4.
     */
    public int resetStatus;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Once set by a location denial, the next confirm tap skips the location request and moves on
     * to step two.
     */
    public boolean locationDenied;
    public boolean bluetoothDenied;

    public static DeviceResetFragment newInstance() {

        Bundle args = new Bundle();

        DeviceResetFragment fragment = new DeviceResetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ImageTextBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return ImageTextBinding.inflate(inflater, container, false);
    }

    /**
     * Needs initData to have run, so smartConfigActivity is known; with any other host the title
     * bar stays null and the back arrow is not wired.
     */
    public void initViews(View root) {
        if (smartConfigActivity != null) {
            titleBar = smartConfigActivity.getTitleBar();
            smartConfigActivity.resetTitleBar(titleBar);
            // Passing this fragment as the listener routes the back arrow into onClick under
            // title_bar_left_back_iv.
            titleBar.updateLeftImage(R.drawable.H1, this);
        }
        tipsText = root.findViewById(R.id.U4);
        actionButton = root.findViewById(R.id.s8);
        actionButton.setOnClickListener(this);

        resetImage = root.findViewById(R.id.T4);
        hintText = root.findViewById(R.id.u8);
        // Read only here; updateResetViews uses this stored copy rather than the live resetStep.
        resetStatus = DevAddStateHelper.getInstance().getState().resetStep;
        updateResetViews();
    }

    public void initData() {
        if (getActivity() instanceof AddDeviceBySmartConfigActivity) {
            smartConfigActivity = (AddDeviceBySmartConfigActivity) getActivity();
        }
        addType = 1;
        if (smartConfigActivity != null) {
            addType = smartConfigActivity.getMode();
            // The adapter is fetched only with a smart-config host; otherwise it stays null and
            // checkBluetoothEnabled always shows the enable-Bluetooth dialog.
            bluetoothAdapter = ((BluetoothManager) smartConfigActivity.getSystemService(
                    Context.BLUETOOTH_SERVICE)).getAdapter();
        }
        StatsManager.statusMessage = "SmartConfigRest";
        locationDenied = false;
        bluetoothDenied = false;
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        DeviceStatus status = DevAddStateHelper.getInstance().getState();
        // The branches are tried in order: a pending reset request wins, then a hub that is not a
        // robot, then the K21 flag, which needs Bluetooth, and otherwise only location is checked.
        if (id == R.id.s8) {
            StatsManager.getSmartConfigStatsByType(addType).onResetConfirmed();
            if (smartConfigActivity != null && smartConfigActivity.isResetRequested()) {
                // Result code 1 is set before closing the host so the caller can see that the
                // reset was confirmed.
                smartConfigActivity.setResult(1);
                smartConfigActivity.onBackPressed();
            } else if (status.isHub() && !status.isRobot) {
                WifiConnectChangeActivity.startForList(getActivity(), addType);
            } else if (status.hasFlagK21()) {
                requestBluetoothPermissions();
            } else {
                checkLocationPermission();
            }
        } else if (id == R.id.title_bar_left_back_iv) {
            if (smartConfigActivity != null) {
                smartConfigActivity.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root != null) {
            initViews(root);
        }
        return root;
    }

    /**
     * Closing the dialog moves on only if Bluetooth is already on; otherwise nothing else happens
     * and the user must tap the button again.
     */
    private void onSuggestionDialogClick(int buttonRes, TipsDialog dialog) {
        dialog.dismiss();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            checkLocationPermission();
        }
    }

    public final void showSuggestionOpenBluetoothDialog() {
        TipsDialog.newInstance(getString(R.string.ma), getString(R.string.ka), false, false)
                .addButton(2, getString(R.string.l0))
                .setOnClickListener((buttonRes, dialog) -> {
                    onSuggestionDialogClick(buttonRes, dialog);
                })
                .show(getChildFragmentManager(), TAG);
    }

    public final void requestBluetoothPermissions() {
        // From Android 12 onward, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions, so
        // they must be held before the enable check; older versions go straight to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT)) {
                checkBluetoothEnabled();
            } else {
                PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT);
            }
        } else {
            checkBluetoothEnabled();
        }
    }

    public final void checkBluetoothEnabled() {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            checkLocationPermission();
        } else {
            showSuggestionOpenBluetoothDialog();
        }
    }

    /**
     * Four outcomes: permission already held goes to step two; an unacknowledged explanation shows
     * the tips dialog first; an earlier refusal goes to step two without asking; otherwise the
     * system request is made.
     */
    public final void checkLocationPermission() {
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (smartConfigActivity != null) {
                smartConfigActivity.showStepTwoFragment();
            }
        } else if (!isRequestPermissionTipsKnown(getContext(), "permission_tips_known_device_reset_location")) {
            showRequestPermissionTipsDialog(getString(R.string.Ke));
        } else if (locationDenied) {
            // Location was already refused once; go on without asking again
            if (smartConfigActivity != null) {
                smartConfigActivity.showStepTwoFragment();
            }
        } else {
            PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * Returns early when the fragment is detached. Types 3 and 4 use fixed texts, with type 3
     * switching on isSubEnum1; other types choose by resetStatus 0 to 3, and any other value
     * leaves the layout's text in place. For example, type 2 with resetStatus 1 shows c8 on the
     * button and x9 as the tip.
     */
    public final void updateResetViews() {
        if (getActivity() == null) {
            return;
        }
        DeviceStatus state = DevAddStateHelper.getInstance().getState();
        switch (state.deviceType) {
            case 3:
                if (state.isSubEnum1()) {
                    tipsText.setText(StringUtils.setColorString(R.string.X7, R.string.Y7, getActivity(),
                            R.color.t, null));
                } else {
                    tipsText.setText(StringUtils.setColorString(R.string.bc, R.string.y9, getActivity(),
                            R.color.t, null));
                }
                actionButton.setText(getString(R.string.ac));
                break;
            case 4:
                tipsText.setText(StringUtils.setColorString(R.string.bc, R.string.y9, getActivity(),
                        R.color.t, null));
                actionButton.setText(getString(R.string.ac));
                break;
            default:
                switch (resetStatus) {
                    case 0:
                        tipsText.setText(StringUtils.setColorString(R.string.v9, R.string.y9,
                                getActivity(), R.color.t, null));
                        actionButton.setText(getString(R.string.Zb));
                        break;
                    case 1:
                        actionButton.setText(getString(R.string.c8));
                        tipsText.setText(StringUtils.setColorString(R.string.x9, R.string.y9, getActivity(),
                                R.color.t, null));
                        break;
                    case 2:
                        actionButton.setText(R.string.b8);
                        tipsText.setText(StringUtils.setColorString(R.string.w9, R.string.y9, getActivity(),
                                R.color.t, null));
                        break;
                    case 3:
                        actionButton.setText(R.string.Z7);
                        tipsText.setText(StringUtils.setColorString(R.string.u9, R.string.y9, getActivity(),
                                R.color.t, null));
                        break;
                }
                break;
        }

        // The image comes from the live state on every path that gets past the detached check.
        resetImage.setImageResource(state.getImageRes());
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions, boolean doNotAskAgain) {
        // A denial counts as Bluetooth only if BLUETOOTH_SCAN was in the denied list and is still
        // not held; any other denial is treated as location.
        if (deniedPermissions.contains(Manifest.permission.BLUETOOTH_SCAN)
                && !PermissionsUtilsKt.hasPermissions(this, Manifest.permission.BLUETOOTH_SCAN)){
            bluetoothDenied = true;
            showSettingPermissionDialog(getString(R.string.la));
        } else {
            locationDenied = true;
            // The message depends on whether system location services are on, so the user is sent
            // either to grant the permission or to turn the service on.
            if (TPSystemUtils.isLocationServiceEnabled(requireContext())) {
                showSettingPermissionDialog(getString(R.string.Ie));
            } else {
                showSettingPermissionDialog(getString(R.string.He));
            }
        }
    }

    @Override
    public void onJumpToSystemSettingClicked() {
        // A Bluetooth denial opens the app's detail settings and clears the flag; the
        // location-service check below still runs afterwards.
        if (bluetoothDenied) {
            bluetoothDenied = false;
            if (smartConfigActivity != null) {
                TPSystemUtils.getAppDetailSettingIntent(smartConfigActivity);
            }
        }
        if (TPSystemUtils.isLocationServiceEnabled(requireContext())) {
            super.onJumpToSystemSettingClicked();
        } else {
            TPSystemUtils.goToLocationServiceSettingPage(requireContext());
        }
    }

    @Override
    public void onIgnoreSettingPermission() {
        // Only the Bluetooth flag is cleared here; locationDenied stays set.
        if (bluetoothDenied) {
            bluetoothDenied = false;
        }
    }

    @Override
    public void onPermissionGranted(List<String> grantedPermissions) {
        // A Bluetooth grant moves on to the enable check; any other grant, such as location, goes
        // straight to step two.
        if (grantedPermissions.contains(Manifest.permission.BLUETOOTH_SCAN)
                && PermissionsUtilsKt.hasPermissions(this, Manifest.permission.BLUETOOTH_SCAN)){
            checkBluetoothEnabled();
            return;
        }
        if (smartConfigActivity != null) {
            smartConfigActivity.showStepTwoFragment();
        }
    }

    @Override
    public void onRequestPermissionTipsRead() {
        // Stores the same key that checkLocationPermission looks up, so the explanation shows
        // until it has been read and the location request follows.
        requestPermissionTipsRead("permission_tips_known_device_reset_location",
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
