/*
 * Hosts the device-onboarding flow. Callers launch it through a static start method that passes a
 * list type and, optionally, an offline reason or a from-settings flag as extras, and onCreate
 * copies these into fields before any page appears. Once both location permissions are held,
 * either at once or through the PermissionUtil callbacks, the auto-scan page becomes the root.
 * Every later page replaces it in the same container and is pushed on the back stack. Child pages
 * drive navigation through the show methods and read the launch values and the chosen Wi-Fi back
 * through the getters.
 */
package com.jaltatia.ipc.ui.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.bean.TPWifiScanResult;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.util.PermissionUtil;

import java.util.List;

public class OnBoardingActivity extends DeviceAddBaseActivity implements PermissionUtil.PermissionCallback{
    public static final String TAG = OnBoardingActivity.class.getSimpleName();

    private OnboardingAutoScanFragment mAutoScanFrag;

    private OnboardingResetDeviceFragment mResetDeviceFrag;

    private OnBoardingSelectWifiFragment mSelectWifiFrag;

    private OnBoardingWifiSecurityFragment mOnboardingWifiSecurityFrag;

    private OnBoardingWifiSecurityChooseFragment mOnboardingWifiSecurityChooseFragment;

    private OnBoardingAddDeviceFragment mAddDeviceFrag;

    private OnboardingConnectWiredDeviceFragment mOnboardingConnectWiredDeviceFrag;

    private OnBoardingReprepareDeviceFragment mOnboardingReprepareDeviceFragment;

    /**
     * Taken from the "list_type" extra, with 1 when it is absent; it is exposed only through
     * getListType.
     */
    private int mListType;

    private boolean mSelectWifiPageActive;

    /**
     * The select-Wi-Fi page compares the phone's current connection against this network's SSID
     * before every scan, so it is expected to be set before that page is shown.
     */
    private TPWifiScanResult mSelectedWifi;

    private boolean mDeviceAddFromSetting;

    /**
     * A nonzero value makes the reprepare page open the reset page directly instead of first
     * asking for a network type; it defaults to 0.
     */
    private int mOfflineReason;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        // The extras are read first so the getters already hold the launch values when
        // checkLocationPermission shows the first page.
        finishAddFlow();
        initTitleBar();
        checkLocationPermission();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionGranted(List<String> objects) {
        // Both permissions are checked again instead of relying on the granted list, so if either
        // is still missing the activity closes rather than showing the scan page.
        if(PermissionUtil.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showAutoScanFragment();
        }else{
            finish();
        }

    }

    @Override
    public void onPermissionDenied(List<String> objects, boolean checked) {
        // A denial does not close the activity; it only shows the dialog that points the user to
        // system settings, with the location explanation text.
        showSettingPermissionDialog(getString(R.string.permission_go_setting_content_location));
    }

    @Override
    protected void onExit() {
        finish();
        super.onExit();
    }

    @Override
    protected void onCancelSetup() {
        super.onCancelSetup();
        finish();
    }

    // Reads the launch parameters from the intent extras
    protected void finishAddFlow() {
        // Absent extras fall back to a list type of 1, not from settings, and offline reason 0,
        // which is what startForListType produces for the last two.
        mListType = getIntent().getIntExtra("list_type", 1);
        mDeviceAddFromSetting = getIntent().getBooleanExtra("device_add_from_setting", false);
        mOfflineReason = getIntent().getIntExtra("offline_reason", 0);
    }

    public void initTitleBar() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.device_add_onbording_titlebar);
        setTitleBar(titleBar);
        getTitleBar().setDividerVisibility(View.INVISIBLE);
    }

    /**
     * Each launcher sets list_type and starts the activity for a result with request code 504; any
     * extra a launcher leaves out takes its default in finishAddFlow.
     */
    public static void startForListType(Activity activity, int listType) {
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.putExtra("list_type", listType);
        activity.startActivityForResult(intent, 504);
    }

    public static void startForOfflineReason(Activity activity, int listType, int offlineReason) {
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("offline_reason", offlineReason);
        activity.startActivityForResult(intent, 504);
    }

    public static void startFromSetting(Activity activity, int listType, boolean deviceAddFromSetting) {
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("device_add_from_setting", deviceAddFromSetting);
        activity.startActivityForResult(intent, 504);
    }

    public void showAutoScanFragment() {
        // The fragment manager can still hold the tagged page, for example after the activity is
        // recreated, so that page is reused before a new one is built.
        mAutoScanFrag = (OnboardingAutoScanFragment) getFragmentManager().findFragmentByTag(
                OnboardingAutoScanFragment.TAG);
        if(mAutoScanFrag == null) {
            mAutoScanFrag = OnboardingAutoScanFragment.newInstance();
        }
        // The page is replaced without addToBackStack, so it sits at the bottom of the flow, and
        // back from it is handled by onBackPressed finishing the activity.
        getFragmentManager().beginTransaction().replace(R.id.device_add_onboarding_framelayout, mAutoScanFrag, OnboardingAutoScanFragment.TAG ).commit();
    }

    public void showResetDeviceFragment() {
        mResetDeviceFrag = OnboardingResetDeviceFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.device_add_onboarding_framelayout, mResetDeviceFrag, OnboardingResetDeviceFragment.TAG).addToBackStack(null).commit();
    }

    public void showSelectWifiFragment() {
        mSelectWifiFrag = OnBoardingSelectWifiFragment.newInstance();
        // Unlike the other pages, this one has no tag and is committed allowing state loss. The
        // transaction therefore still runs after the activity's state is saved, and onBackPressed
        // cannot find the page by tag.
        getFragmentManager().beginTransaction().replace(R.id.device_add_onboarding_framelayout, mSelectWifiFrag).addToBackStack(null).commitAllowingStateLoss();
    }

    public void showWifiSecurityChooseFragment() {
        mOnboardingWifiSecurityChooseFragment = OnBoardingWifiSecurityChooseFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.device_add_onboarding_framelayout, mOnboardingWifiSecurityChooseFragment, OnBoardingWifiSecurityChooseFragment.TAG).addToBackStack(null).commit();
    }

    public void showWifiSecurityFragment() {
        mOnboardingWifiSecurityFrag = OnBoardingWifiSecurityFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.device_add_onboarding_framelayout, mOnboardingWifiSecurityFrag, OnBoardingWifiSecurityFragment.TAG).addToBackStack(null).commit();
    }

    public void showAddDeviceFragment(TPWifiScanResult wifi) {
        mAddDeviceFrag = OnBoardingAddDeviceFragment.newInstance(wifi);
        getFragmentManager().beginTransaction().replace(R.id.device_add_onboarding_framelayout, mAddDeviceFrag, OnBoardingAddDeviceFragment.TAG).addToBackStack(null).commit();
    }

    public void showConnectWiredFragment() {
        mOnboardingConnectWiredDeviceFrag = OnboardingConnectWiredDeviceFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.device_add_onboarding_framelayout, mOnboardingConnectWiredDeviceFrag).addToBackStack(null).commit();
    }



    @Override
    public void onBackPressed() {
        // Pages are found by the tags given in their show methods; the untagged select-Wi-Fi,
        // wired-connection and reprepare pages always reach the default branch.
        OnboardingAutoScanFragment autoScanFragment = (OnboardingAutoScanFragment)(getFragmentManager().findFragmentByTag(OnboardingAutoScanFragment.TAG));
        OnBoardingAddDeviceFragment addDeviceFragment = (OnBoardingAddDeviceFragment) (getFragmentManager().findFragmentByTag(OnBoardingAddDeviceFragment.TAG));
        OnBoardingWifiSecurityFragment securityFragment = (OnBoardingWifiSecurityFragment) (getFragmentManager().findFragmentByTag(OnBoardingWifiSecurityFragment.TAG));
        // Only the first visible match acts. The root scan page closes the activity, the
        // add-device and security pages handle back themselves, and anything else pops the back
        // stack.
        if(autoScanFragment != null && autoScanFragment.isVisible()) {
            finish();
        }else if(addDeviceFragment != null && addDeviceFragment.isVisible()) {
            addDeviceFragment.handleBackPressed();
        }else if(securityFragment != null && securityFragment.isVisible()) {
            securityFragment.applySecurityAndGoBack();
        }else {
            super.onBackPressed();
        }

    }

    public void showReprepareFragment() {
        mOnboardingReprepareDeviceFragment = OnBoardingReprepareDeviceFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.device_add_onboarding_framelayout, mOnboardingReprepareDeviceFragment).addToBackStack(null).commit();
    }

    public int getListType() {
        return mListType;
    }

    public boolean isDeviceAddFromSetting() {
        return mDeviceAddFromSetting;
    }

    public int getOfflineReason() {
        return mOfflineReason;
    }

    public void setSelectWifiPageActive(boolean active) {
        mSelectWifiPageActive = active;
    }

    public TPWifiScanResult getSelectedWifi() {
        return mSelectedWifi;
    }

    public void setSelectedWifi(TPWifiScanResult selectedWifi) {
        mSelectedWifi = selectedWifi;
    }

    public void checkLocationPermission(){
        if(PermissionUtil.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)){
            showAutoScanFragment();
        }else{
            PermissionUtil.requestPermissions(OnBoardingActivity.this, OnBoardingActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }

}
