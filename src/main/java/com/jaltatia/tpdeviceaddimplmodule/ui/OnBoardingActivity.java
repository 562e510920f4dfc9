/*
 * Runs the device-add onboarding flow as a sequence of fragments that take turns in one container.
 * The static launchers pack extras into an Intent, and onCreate reads them through
 * readIntentExtras. That step may also preset the shared DevAddStateHelper state before onCreate
 * picks the first screen: Wi-Fi selection for mesh or Wi-Fi scans or a pending-reset state, and
 * otherwise a location-permission check that leads to the auto-scan screen. Fragments read the
 * launch values back through the getters and call the show methods to move forward. onCreate and
 * onDestroy both defer to AppRecoveryUtils, and handledByGuard carries the outcome from the first
 * call to the second.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;


import app.binding.NestedItemBinding;

import app.adddevice.DeviceNetworkType;
import app.utils.AppRecoveryUtils;
import devadd.state.DevAddStateHelper;

import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.uifoundation.view.TitleBar;

import java.util.List;

public class OnBoardingActivity extends BaseDeviceAddActivity<NestedItemBinding> {

    /**
     * Holds -1 when the launcher did not pass a device id.
     */
    public long deviceAddDeviceId;
    public int deviceAddDevType;
    public String deviceAddMac;
    /**
     * Stores what tryRecoverActivity returned in onCreate, so onDestroy can hand the same answer
     * to restoreActivityState.
     */
    public boolean handledByGuard;
    public int deviceAddEntry;
    /**
     * Each fragment field holds the most recent instance the matching show method created; the
     * auto-scan instance is reused when one is already attached under its tag.
     */
    public OnboardingAutoScanFragment autoScanFragment;
    public OnboardingResetDeviceFragment resetDeviceFragment;
    public OnboardingConnectWiredDeviceFragment connectWiredDeviceFragment;
    public OnBoardingWifiSecurityChooseFragment wifiSecurityChooseFragment;
    public OnBoardingWifiSecurityFragment wifiSecurityFragment;
    public OnBoardingSelectWifiFragment selectWifiFragment;
    /**
     * Comes from the serialized extra and may be null; fragments can replace it through
     * setWifiToConnect.
     */
    public TPWifiScanResult wifiToConnect;
    public int offlineReason;
    public int scanDeviceAddType;
    public boolean wifiScanRequested;

    /**
     * Every launcher except startClearTop uses startActivityForResult with request code 504, so
     * the calling activity receives the outcome under that code.
     */
    public static void startWithListType(Activity activity, int listType) {
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.putExtra("list_type", listType);
        activity.startActivityForResult(intent, 504);
    }

    public static void startWithOfflineReason(Activity activity, int listType, int offlineReason, long deviceId) {
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("offline_reason", offlineReason);
        intent.putExtra("device_add_device_id", deviceId);
        activity.startActivityForResult(intent, 504);
    }

    public static void startWithScanResult(Activity activity, int listType, int scanDeviceAddType, TPWifiScanResult scanResult) {
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("extra_sacn_device_add_type", scanDeviceAddType);
        intent.putExtra("wifi_to_connect",scanResult);
        activity.startActivityForResult(intent, 504);
    }

    public static void startWithWifi(Activity activity, int listType, TPWifiScanResult scanResult) {
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("wifi_to_connect", scanResult);
        activity.startActivityForResult(intent, 504);
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing instance on the task is brought to the front and
     * gets onNewIntent instead of a fresh onCreate, so its previously read fields stay in force.
     */
    public static void startClearTop(Activity activity) {
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * No entry extra is set here, so deviceAddEntry falls back to 0 and the mesh preset in
     * readIntentExtras is skipped.
     */
    public static void startWithMac(Activity activity, int listType, int scanDeviceAddType, String macAddress, int devType) {
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("list_type", listType);
        intent.putExtra("extra_sacn_device_add_type", scanDeviceAddType);
        intent.putExtra("extra_device_add_mac", macAddress);
        intent.putExtra("extra_device_add_dev_type", devType);
        activity.startActivityForResult(intent, 504);
    }

    /**
     * The from argument becomes deviceAddEntry; with a MESH scan type and from equal to 2,
     * readIntentExtras presets the helper state from devType.
     */
    public static void startWithDeviceModel(Activity activity, int listType, int scanDeviceAddType, String macAddress, int devType, String deviceModel,int from) {
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("extra_sacn_device_add_type", scanDeviceAddType);
        intent.putExtra("extra_device_add_mac", macAddress);
        intent.putExtra("extra_device_add_dev_type", devType);
        intent.putExtra("extra_device_add_dev_model", deviceModel);
        intent.putExtra("device_add_entry", from);
        activity.startActivityForResult(intent, 504);
    }

    public long getDeviceAddDeviceId() {
        return deviceAddDeviceId;
    }

    public TPWifiScanResult getWifiToConnect() {
        return wifiToConnect;
    }

    public String getDeviceAddMac() {
        return deviceAddMac;
    }
    public int getOfflineReason() {
        return offlineReason;
    }
    public int getScanDeviceAddType(){return scanDeviceAddType;}

    /**
     * Defaults when extras are absent: device id -1, list type 1 into the inherited channelIndex,
     * offline reason 0, scan type NONE's flag, device type 0. This must run before the routing in
     * onCreate, because those branches read these fields.
     */
    public void readIntentExtras() {
        deviceAddDeviceId = getIntent().getLongExtra("device_add_device_id", -1);
        channelIndex = getIntent().getIntExtra("list_type", 1);
        offlineReason = getIntent().getIntExtra("offline_reason",0);

        scanDeviceAddType = getIntent().getIntExtra("extra_sacn_device_add_type", DeviceNetworkType.NONE.getFlag());
        deviceAddMac = getIntent().getStringExtra("extra_device_add_mac");
        deviceAddDevType = getIntent().getIntExtra("extra_device_add_dev_type", 0);
        wifiToConnect = (TPWifiScanResult) getIntent().getSerializableExtra("wifi_to_connect");
        deviceKey = getIntent().getStringExtra("extra_device_add_dev_model");

        // Normalizing to an empty string means getDeviceAddMac never returns null.
        if (deviceAddMac == null) {
            deviceAddMac = "";
        }
        wifiToConnect = (TPWifiScanResult) getIntent().getSerializableExtra("wifi_to_connect");

        deviceAddEntry = getIntent().getIntExtra("device_add_entry",0);
        // Entry 2 of a mesh scan: preset the add-device state from the device type
        if(scanDeviceAddType ==  DeviceNetworkType.MESH.getFlag() && deviceAddEntry == 2){
            // Device types 13, 10 and 11 become the helper index directly; any other type gets
            // index 0 and a fixed state string. Example: devType 10 gives setIndex(10) and then
            // setState with an empty string and the current channelIndex.
            if (deviceAddDevType == 13) {
                DevAddStateHelper.getInstance().setIndex(13);
                DevAddStateHelper.getInstance().setState("", false, channelIndex);
            } else if (deviceAddDevType == 10) {
                DevAddStateHelper.getInstance().setIndex(10);
                DevAddStateHelper.getInstance().setState("", false, channelIndex);
            } else if (deviceAddDevType == 11) {
                DevAddStateHelper.getInstance().setIndex(11);
                if (deviceKey != null && deviceKey.contains("TL-DB635A")) {
                    DevAddStateHelper.getInstance().setState("", false, channelIndex);
                }else if(deviceKey != null && deviceKey.contains("TL-DB637A")){
                    DevAddStateHelper.getInstance().setState("", false, channelIndex);
                }else{
                    DevAddStateHelper.getInstance().setState("", false, channelIndex);
                }
            }else {
                DevAddStateHelper.getInstance().setIndex(0);
                DevAddStateHelper.getInstance().setState("ME100000000000000001000", false, channelIndex);
            }
        }
        // This override runs whatever the scan type is, and it writes into whichever state the
        // helper holds at this point.
        if (deviceKey != null){
            DevAddStateHelper.getInstance().getState().model = deviceKey;
        }
    }

    @Override
    public NestedItemBinding createBinding() {
        return NestedItemBinding.inflate(getLayoutInflater());
    }

    public void initTitleBar() {
        // Stores the layout's title bar in the base class, where fragments fetch it through
        // getTitleBar, and hides its divider.
        setTitleBar((TitleBar) findViewById(R.id.title_bar));
        getTitleBar().updateDividerVisibility(View.INVISIBLE);
    }

    public void setWifiToConnect(TPWifiScanResult wifiScanResult) {
        wifiToConnect = wifiScanResult;
    }

    public void setWifiScanRequested(boolean requested) {
        wifiScanRequested = requested;
    }

    /**
     * Reusing the fragment found by tag avoids attaching a second copy. This transaction is not
     * added to the back stack, so a back press reaches onBackPressed, which finishes the activity
     * while this screen is visible.
     */
    public void showAutoScanFragment() {
        autoScanFragment = (OnboardingAutoScanFragment) getSupportFragmentManager().findFragmentByTag(OnboardingAutoScanFragment.TAG);
        if (autoScanFragment == null) {
            autoScanFragment = OnboardingAutoScanFragment.newInstance();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, autoScanFragment, OnboardingAutoScanFragment.TAG)
                .commit();
    }

    /**
     * There are three outcomes. If both location permissions are already held, scanning starts at
     * once. If getPermissionRequested is false for the tips key, an explanation is shown and no
     * request is made. Otherwise the system request is sent, and its answer arrives in
     * onPermissionGranted or onPermissionDenied.
     */
    public void requestLocationAndScan() {
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showAutoScanFragment();
            return;
        }
        if (!getPermissionRequested(this, "permission_tips_known_auto_scan_device_location")) {
            showDevice(getString(R.string.dev_add_please_scan_device_automatically));
            return;
        }
        PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Added to the back stack, so a back press returns to the screen that was showing before.
     */
    public void showResetDeviceFragment() {
        resetDeviceFragment = OnboardingResetDeviceFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, resetDeviceFragment, OnboardingResetDeviceFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    public void showConnectWiredDeviceFragment() {
        // Added without a tag, so findFragmentByTag cannot locate this screen.
        connectWiredDeviceFragment = OnboardingConnectWiredDeviceFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, connectWiredDeviceFragment)
                .addToBackStack(null)
                .commit();
    }

    public void showWifiSecurityChooseFragment() {
        wifiSecurityChooseFragment = OnBoardingWifiSecurityChooseFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, wifiSecurityChooseFragment, OnBoardingWifiSecurityChooseFragment.TAG)
                .addToBackStack(null)
                .commit();
    }
    public void showWifiSecurityFragment() {
        wifiSecurityFragment = OnBoardingWifiSecurityFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, wifiSecurityFragment, OnBoardingWifiSecurityFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The back-stack entry is added only when the scan type is neither MESH nor WIFI and no reset
     * is pending. Example: with a WIFI scan there is no entry, so a back press goes to
     * super.onBackPressed. commitAllowingStateLoss lets the commit go through even after state is
     * saved, which can happen when this is reached from onActivityResult or onNewIntent.
     */
    public void showSelectWifiFragment() {
        selectWifiFragment = OnBoardingSelectWifiFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, selectWifiFragment);

        if (scanDeviceAddType != DeviceNetworkType.MESH.getFlag()&& !DevAddStateHelper.getInstance().getState().pendingReset && scanDeviceAddType != DeviceNetworkType.WIFI.getFlag()) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 3001 reopens Wi-Fi selection whatever resultCode is.
        if (requestCode == 3001) {
            showSelectWifiFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // The lookup goes by tag, and these locals shadow the fields of the same names. The
        // auto-scan check comes first, so that screen finishes the activity before the security
        // screen is considered.
        OnboardingAutoScanFragment autoScanFragment = (OnboardingAutoScanFragment) getSupportFragmentManager().findFragmentByTag(OnboardingAutoScanFragment.TAG);
        OnBoardingWifiSecurityFragment wifiSecurityFragment = (OnBoardingWifiSecurityFragment) getSupportFragmentManager().findFragmentByTag(OnBoardingWifiSecurityFragment.TAG);

        if (autoScanFragment != null && autoScanFragment.isVisible()) {
            finish();
        }else if (wifiSecurityFragment != null && wifiSecurityFragment.isVisible()){
            wifiSecurityFragment.applySecurityAndGoBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recovery helper may take over; skip normal creation then
        if (handledByGuard = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initTitleBar();
        // The first matching branch wins. The first branch needs channelIndex 0, which comes only
        // from an explicit list_type of 0, because the default is 1. A pending reset that is also
        // configured reaches Wi-Fi selection even without a scan type.
        if(DevAddStateHelper.getInstance().getState().deviceType ==13&& DevAddStateHelper.getInstance().getState().pendingReset&& channelIndex ==0){
            setWifiToConnect(wifiToConnect);
            showSelectWifiFragment();
        }else if (scanDeviceAddType == DeviceNetworkType.MESH.getFlag()) {
            showSelectWifiFragment();
        } else if(scanDeviceAddType == DeviceNetworkType.WIFI.getFlag()){
            setWifiToConnect(wifiToConnect);
            showSelectWifiFragment();
        } else if (DevAddStateHelper.getInstance().getState().pendingReset && DevAddStateHelper.getInstance().getState().configured) {
            setWifiToConnect(wifiToConnect);
            showSelectWifiFragment();
        } else {
            requestLocationAndScan();
        }
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, handledByGuard)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Neither setIntent nor readIntentExtras is called here, so the routing below uses the
        // scan type read at creation, not the new intent's extras.
        super.onNewIntent(intent);
        if (scanDeviceAddType == DeviceNetworkType.MESH.getFlag() || scanDeviceAddType == DeviceNetworkType.WIFI.getFlag()) {
            showSelectWifiFragment();
        } else {
            requestLocationAndScan();
        }
    }

    @Override
    public void onPermissionDenied(List<String> deniedList, boolean isAllDeniedDismiss) {
        // The message depends on the location service: if it is on, the permission-required text
        // is shown, and if it is off, the GPS tip.
        if(TPSystemUtils.isLocationServiceEnabled(this)){
            showPermissionDialog(getString(R.string.dev_add_location_permission_required));
        }else{
            showPermissionDialog(getString(R.string.dev_add_scan_wifi_list_gps_tips));
        }
    }

    @Override
    public void onPermissionGranted(List<String> grantedList) {
        // Both permissions are checked again because grantedList may hold only one of them; if
        // either is missing, the activity finishes.
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showAutoScanFragment();
        } else {
            finish();
        }
    }

    @Override
    public void onPermissionRationaleCanceled() {
        super.onPermissionRationaleCanceled();
        // Even when the rationale is canceled, the auto-scan screen is shown.
        showAutoScanFragment();
    }

    @Override
    public void openAppSettings() {
        // The activity finishes first, then opens app settings if the location service is on, and
        // otherwise the location-service settings page.
        finish();
        if(TPSystemUtils.isLocationServiceEnabled(this)){
            super.openAppSettings();
        }else{
            TPSystemUtils.goToLocationServiceSettingPage(this);
        }
    }

    @Override
    public void onPermissionDialogDismissed() {
        // Uses the same tips key that requestLocationAndScan checks through
        // getPermissionRequested.
        requestPermissions("permission_tips_known_auto_scan_device_location", Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
