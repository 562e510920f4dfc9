/*
 * Runs the smart-config device-add flow by swapping one page at a time into R.id.container. The
 * static start helpers put extras on the intent, and readIntentArgs reads them back. It then picks
 * the first page in this order: the reset page, the QR path in startFromQrCode, or the shared
 * DevAddStateHelper state in navigateByDeviceState. Those two paths fill deviceType, addMode,
 * deviceSubType and addInfo, which the pages read through getters and which also decide whether a
 * page goes onto the back stack. Stats timing starts in readIntentArgs, stops on Back and is
 * cancelled in onDestroy. Pages can also register back and exit listeners and store a track id,
 * Wi-Fi details and a pending count here.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.binding.ActivityAddDeviceBinding;
import app.deviceadd.DeviceAddRepository;
import app.stats.StatsManager;
import app.utils.AppRecoveryUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;

import device.add2.DeviceAddUtils;
import com.jaltatia.deviceinfoliststorage.DeviceBean;
import devadd.state.DevAddStateHelper;

/**
 * ARouter opens this activity by this path string, so renaming it breaks callers that navigate by
 * path.
 */
@Route(path = "/DeviceAdd/AddDeviceBySmartConfigActivity")
public class AddDeviceBySmartConfigActivity extends BaseDeviceAddActivity<ActivityAddDeviceBinding> {
    public static final String TAG = "AddDeviceBySmartConfigActivity";

    /**
     * Read from "extra_device_add_dev_reset". When it is true, the reset page becomes the first
     * page and is not pushed onto the back stack.
     */
    public boolean resetRequested = false;
    public int deviceType;
    /**
     * Stays -1 when no "device_add_device_id" extra was given. readIntentArgs then uses the shared
     * state rather than the QR path, and the step-one page plays its voice prompt only in that
     * case.
     */
    public long deviceId;
    /**
     * Copied from the state's probeStatus. It chooses the first page in navigateByDeviceState and
     * decides whether step one and wired step one are pushed onto the back stack.
     */
    public int addMode;
    public int deviceSubType;
    /**
     * Stays null when the helper holds no state, and then readIntentArgs shows no page at all.
     * showFailureFragment also does nothing while it is null.
     */
    public DevAddStateHelper.DeviceStatus addInfo;
    /**
     * Stopped, released and nulled in onPause, so a released player is never touched again.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Result of the recovery check in onCreate, handed back to restoreActivityState in onDestroy.
     */
    public boolean isRedirected;

    @Override
    public ActivityAddDeviceBinding createBinding() {
        return ActivityAddDeviceBinding.inflate(getLayoutInflater());
    }

    public void setupTitleBar() {
        setTitleBar((TitleBar) findViewById(R.id.title_bar));
        getTitleBar().updateDividerVisibility(View.INVISIBLE);
    }

    /**
     * SINGLE_TOP with CLEAR_TOP clears the activities above an existing instance and delivers the
     * intent to onNewIntent. Without the refresh extra, that instance keeps its current page.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddDeviceBySmartConfigActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * With needsRefresh true, an existing instance reruns readIntentArgs and setupTitleBar from
     * onNewIntent.
     */
    public static void startWithRefresh(Activity activity, boolean needsRefresh) {
        Intent intent = new Intent(activity, AddDeviceBySmartConfigActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("device_add_need_refresh", needsRefresh);
        activity.startActivity(intent);
    }

    /**
     * No flags are set, so a new instance starts. "list_type" becomes channelIndex.
     */
    public static void startWithListType(Activity activity, int listType) {
        Intent intent = new Intent(activity, AddDeviceBySmartConfigActivity.class);
        intent.putExtra("list_type", listType);
        activity.startActivity(intent);
    }

    /**
     * Uses request code 509. A device id other than -1 sends readIntentArgs down the QR path.
     */
    public static void startForResult(Activity activity, int listType, long deviceId, String deviceModel) {
        Intent intent = new Intent(activity, AddDeviceBySmartConfigActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("device_add_device_id", deviceId);
        intent.putExtra("extra_dev_model", deviceModel);
        activity.startActivityForResult(intent, 509);
    }

    /**
     * The partial MAC is read in startFromQrCode, and only when the resulting deviceType is 13.
     */
    public static void startForResultWithMac(Activity activity, int listType, long deviceId, String deviceModel, String partialMac) {
        Intent intent = new Intent(activity, AddDeviceBySmartConfigActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("device_add_device_id", deviceId);
        intent.putExtra("extra_dev_model", deviceModel);
        intent.putExtra("extra_dev_partial_mac", partialMac);
        activity.startActivityForResult(intent, 509);
    }

    /**
     * Also request code 509. When needsReset is true, readIntentArgs opens the reset page before
     * any other check.
     */
    public static void startForResultReset(Activity activity, boolean needsReset) {
        Intent intent = new Intent(activity, AddDeviceBySmartConfigActivity.class);
        intent.putExtra("extra_device_add_dev_reset", needsReset);
        activity.startActivityForResult(intent, 509);
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getAddDeviceId() {
        return deviceId;
    }

    public int getAddMode() {
        return addMode;
    }

    public boolean isResetRequested() {
        return resetRequested;
    }

    /**
     * Missing extras default to list type 1, device id -1 and reset false. The reset flag wins
     * over a device id, and a device id wins over the stored state. For example,
     * startForResult(activity, 0, 42, model) leaves reset false and device id 42, so
     * startFromQrCode runs.
     */
    public void readIntentArgs() {
        channelIndex = getIntent().getIntExtra("list_type", 1);
        deviceId = getIntent().getLongExtra("device_add_device_id", -1);
        deviceKey = getIntent().getStringExtra("extra_dev_model");
        resetRequested = getIntent().getBooleanExtra("extra_device_add_dev_reset", false);

        mediaPlayer = null;
        // The timer starts before any page is chosen, so it runs even when no page ends up being
        // shown.
        StatsManager.getSmartConfigStatsByType(channelIndex).markStart();
        if (resetRequested) {
            showResetFragment();
        } else if (deviceId != -1) {
            startFromQrCode();
        } else {
            navigateByDeviceState();
        }
    }

    /**
     * 根据设备状态跳转界面
     */
    public final void navigateByDeviceState() {
        // Returns without showing a page when the helper holds no state, which leaves the
        // container empty.
        addInfo = DevAddStateHelper.getInstance().getState();
        if (addInfo == null) {
            return;
        }

        addMode = addInfo.probeStatus;
        deviceType = addInfo.deviceType;
        deviceKey = addInfo.model;
        deviceSubType = addInfo.subType;

        // Checks run in order: wired, then AP status 2 on a smart device, then device type 19,
        // then legacy model. Only after those does addMode decide.
        if (addInfo.isWired) {
            showWiredStepOneFragment();
        } else if (addInfo.apStatus == 2 && addInfo.isSmartDevice()) {
            showStepTwoFragment();
        } else if (deviceType == 19) {
            showStepOneFragment();
        } else if (addInfo.isLegacyModel()) {
            showPrepareFragment();
        } else if (!(addMode == 1 || addMode == 4 || addMode == 7 || addMode == 8 || addMode == 13 || addMode == 28 || addMode == 21 || addMode == 22)) {
            if (addMode != 2) {
                if (!(addMode == 6 || addMode == 9)) {
                    if (!(addMode == 12 || addMode == 14 || addMode == 15)) {
                        showChooseNetworkFragment();
                        return;
                    }
                    showStepTwoFragment();
                    return;
                }
            }
            showWiredStepOneFragment();
        } else {
            showStepOneFragment();
        }
    }

    /**
     * 从二维码构建初始化数据
     */
    public final void startFromQrCode() {
        // The QR code comes from the stored device settings first and from DevAddContext second.
        // When both are empty, no page is shown.
        DeviceBean device = DeviceAddRepository.INSTANCE.getSettings(deviceId, channelIndex);
        String qrCode;
        if (TextUtils.isEmpty(device.getQrCode())) {
            qrCode = DevAddContext.INSTANCE.getQrcode();
        } else {
            qrCode = device.getQrCode();
        }
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }
        // The code is handed to the helper, and the state it then holds is read back. The second
        // read below fetches the same state again.
        DevAddStateHelper.getInstance().setState(qrCode, false, channelIndex);
        addInfo = DevAddStateHelper.getInstance().getState();
        if (addInfo == null) {
            return;
        }
        addInfo = DevAddStateHelper.getInstance().getState();
        // The model from the "extra_dev_model" extra replaces the state's model, so it is null
        // when the extra was absent.
        addInfo.model = deviceKey;
        deviceType = addInfo.deviceType;
        deviceSubType = addInfo.subType;
        addMode = addInfo.probeStatus;
        DevAddStateHelper.getInstance().setIndex(deviceType);

        // isQrScanned makes showStepOneFragment skip the back stack.
        addInfo.isQrScanned = true;
        addInfo.isRobot = true;
        // Only device type 13 takes the partial MAC and the reonboard enter type from the intent,
        // with 0 as the default for the latter.
        if (deviceType == 13) {
            addInfo.partialMac = getIntent().getStringExtra("extra_dev_partial_mac");
            addInfo.reonboardEnterType = getIntent().getIntExtra("extra_reonboard_enter_type", 0);
        }
        addInfo.password = device.getPassword();
        addInfo.deviceId = deviceId;

        // Smart devices go to step two, which is not pushed onto the back stack because
        // isSmartDevice() is true.
        if (addInfo.isSmartDevice()) {
            showStepTwoFragment();
        } else {
            showStepOneFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery takes over, no intent is read and no page is shown. The flag is kept for
        // onDestroy.
        isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRedirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        // commit() is asynchronous, so the chosen page builds its views after setupTitleBar has
        // set the title bar that initViews reads.
        readIntentArgs();
        setupTitleBar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with the refresh extra set to true reruns page selection. Other new
        // intents change nothing.
        if (intent != null && intent.getBooleanExtra("device_add_need_refresh", false)) {
            readIntentArgs();
            setupTitleBar();
        }
    }

    @Override
    public void onDestroy() {
        // When the restore step reports success, both super.onDestroy() and the flow-stats cancel
        // are skipped.
        boolean isSuccess = AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected);
        if (isSuccess) {
            return;
        }
        super.onDestroy();
        StatsManager.getFlowStatsByType(channelIndex).onCancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Routers get the solar-controller failure page and everything else gets the IPC failure page.
     * Both use the base class name as their tag and are pushed onto the back stack.
     */
    public void showFailureFragment() {
        if (addInfo == null) {
            return;
        }

        Fragment targetFragment;

        if (addInfo.isRouter()) {
            targetFragment = new DeviceAdd4GSolarControllerFailureFragment();
        } else {
            targetFragment = new DeviceAdd4GIPCFailureFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(
                R.id.container,
                targetFragment,
                BaseDeviceAdd4GDeviceFailureFragment.class.getSimpleName()
        );

        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();
    }

    /**
     * Opened with empty arguments and not pushed onto the back stack.
     */
    public void showPrepareFragment() {
        Add4GIPCPrepareFragment prepareFragment = new Add4GIPCPrepareFragment();
        Bundle p = new Bundle();
        prepareFragment.setArguments(p);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.container, prepareFragment, Add4GIPCPrepareFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    /**
     * Like most pages here it uses the activity TAG, so a lookup by that tag finds whichever page
     * is current.
     */
    public void showChooseNetworkFragment() {
        DeviceAddChooseNetworkFragment fragment = DeviceAddChooseNetworkFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(
                R.id.container,
                fragment,
                AddDeviceBySmartConfigActivity.TAG
        );
        transaction.commit();
    }

    public void showHelpFragment() {
        final DeviceAddHelpFragment fragment = DeviceAddHelpFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(
                R.id.container,
                fragment,
                AddDeviceBySmartConfigActivity.TAG
        )
                .addToBackStack(null)
                .commit();
    }

    public void showTipFragment() {
        DeviceAddTipFragment fragment = DeviceAddTipFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(
                R.id.container,
                fragment,
                AddDeviceBySmartConfigActivity.TAG
        )
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opened as the first page from the reset extra, it is not pushed. Opened otherwise, it is
     * pushed under DeviceResetFragment.TAG so it can be popped by name.
     */
    public void showResetFragment() {
        DeviceResetFragment fragment = DeviceResetFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction
                .replace(R.id.container, fragment, AddDeviceBySmartConfigActivity.TAG);
        if (!resetRequested) {
            transaction.addToBackStack(DeviceResetFragment.TAG);
        }
        transaction.commit();
    }

    /**
     * The Bluetooth step-one variant is used when the state reports hasFlagK21(), and the plain
     * smart-config page otherwise.
     */
    public void showStepOneFragment() {
        AddDeviceBySmartConfigStepOneFragment fragment;
        if (addInfo != null && addInfo.hasFlagK21()) {
            fragment = AddDeviceByBluetoothStepOneForFragment.newInstance3();
        } else {
            fragment = AddDeviceBySmartConfigStepOneFragment.newInstance();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(
                R.id.container,
                fragment,
                AddDeviceBySmartConfigActivity.TAG
        );
        // Not pushed when addInfo is null, after a QR scan, or for the modes navigateByDeviceState
        // sends straight to step one, where it acts as a first page.
        if (!(addMode == 1
                || addMode == 4
                || addInfo == null
                || addInfo.isQrScanned
                || addMode == 8
                || addMode == 7
                || addMode == 13
                || addMode == 28
                || addMode == 21 || addMode == 22)
        ) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void showStepTwoFragment() {
        // The saved SSID and password default to empty strings.
        String ssid = SPUtils.getString(this, "device_add_pair_connect_wifi_ssid", "");
        String password = SPUtils.getString(this, "device_add_pair_connect_wifi_pwd", "");
        // If the device info is ready and the phone is already on the saved SSID, the voice-config
        // activity opens instead of a page. For example, saved "HomeNet" with the phone on
        // "HomeNet" opens it, while a different or empty SSID falls through to the page.
        boolean apModeConnected = DeviceAddUtils.isDeviceInfoReady()
                && !TextUtils.isEmpty(ssid)
                && TextUtils.equals(TPNetworkUtils.getSSID(this), ssid);
        if (apModeConnected) {
            DeviceAddVoiceConfigActivity.launch(this, ssid, password, 0, getMode(), -1L, DevAddStateHelper.getInstance().getState().deviceType, deviceKey);
            return;
        }

        // An instance found under the step-two fragment's own tag is reused, and otherwise a new
        // one is created.
        AddDeviceBySmartConfigStepTwoFragment fragment = (AddDeviceBySmartConfigStepTwoFragment) getSupportFragmentManager().findFragmentByTag(AddDeviceBySmartConfigStepTwoFragment.TAG);
        if (fragment == null) {
            fragment = AddDeviceBySmartConfigStepTwoFragment.newInstance();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(
                R.id.container,
                fragment,
                AddDeviceBySmartConfigActivity.TAG
        );
        // Pushed under the step-two tag only when addInfo is present and the device is not a smart
        // device.
        if (!(addInfo == null || addInfo.isSmartDevice())) {
            transaction.addToBackStack(AddDeviceBySmartConfigStepTwoFragment.TAG);
        }
        transaction.commit();
    }

    public void showWiredNetFailureFragment() {
        DeviceAddWiredNetFailureFragment fragment = DeviceAddWiredNetFailureFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction
                .replace(
                        R.id.container,
                        fragment,
                        AddDeviceBySmartConfigActivity.TAG
                )
                .addToBackStack(DeviceAddWiredNetFailureFragment.TAG)
                .commit();
    }

    /**
     * Modes 2, 6 and 9 are the modes navigateByDeviceState sends here as a first page, so the page
     * is not pushed for them.
     */
    public void showWiredStepOneFragment() {
        DeviceAddWiredStepOneFragment fragment = DeviceAddWiredStepOneFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(
                R.id.container,
                fragment,
                AddDeviceBySmartConfigActivity.TAG
        );

        if (!(addMode == 2 || addMode == 6 || addMode == 9)) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Always pushed, so Back returns to the previous page.
     */
    public void showWiredStepTwoFragment() {
        DeviceAddWiredStepTwoFragment fragment = DeviceAddWiredStepTwoFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(
                        R.id.container,
                        fragment,
                        AddDeviceBySmartConfigActivity.TAG
                )
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // A registered back listener takes Back completely: the stats are not reset and the
        // activity does not go back.
        if (backListener != null) {
            backListener.onBack();
            return;
        }
        // Resets the retry count to 1 and clears the status code, stops the smart-config timer and
        // finishes the info stats with -100 before the default Back runs.
        StatsManager.retryCount = 1;
        StatsManager.statusCode = "";
        StatsManager.getSmartConfigStatsByType(channelIndex).stopTiming();
        StatsManager.getInfoStats().finish(-100);
        super.onBackPressed();
    }

    // For the older step-three pages (ipc legacy AddDeviceBySmartConfigStepThreeFragment and
    // DeviceAddWiredStepThreeFragment): a page may take Back and the exit of the add over, the add
    // request's track id is handed between the steps, the password screen's result (request 502)
    // gives the password to retry with, and the Wi-Fi the device is to join is kept. Nothing opens
    // those pages yet.
    public interface OnBackListener {
        void onBack();
    }

    public interface OnExitListener {
        void onExit();
    }

    public OnBackListener backListener;
    /**
     * Run by showThreeErrorDialog before the activity finishes.
     */
    public OnExitListener exitListener;
    public int trackId;
    public boolean connectingWifi;
    public boolean onboardSuccess;
    /**
     * Starts as an empty string. A result of 0 on request 502 sets it to null.
     */
    public String onboardMode = "";
    public String wifiSsid;
    public String wifiPassword;
    public String wifiSecurity;
    public int wifiSecurityType;

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    public void setExitListener(OnExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public boolean isConnectingWifi() {
        return connectingWifi;
    }

    public void setConnectingWifi(boolean connectingWifi) {
        this.connectingWifi = connectingWifi;
    }

    public boolean isOnboardSuccess() {
        return onboardSuccess;
    }

    public String getOnboardMode() {
        return onboardMode;
    }

    /**
     * The list type the screen was started for (the older host's listType).
     */
    public int getListTypeValue() {
        return getMode();
    }

    /**
     * The add mode (the older host's onboarding state).
     */
    public int getOnboardingState() {
        return addMode;
    }

    public void setWifiInfo(String wifiSsid, String wifiPassword, String wifiSecurity, int wifiSecurityType) {
        this.wifiSsid = wifiSsid;
        this.wifiPassword = wifiPassword;
        this.wifiSecurity = wifiSecurity;
        this.wifiSecurityType = wifiSecurityType;
    }

    /**
     * Changed only by adjustPendingCount, with no bound, so more decreases than increases make it
     * negative.
     */
    public int pendingCount;
    public int titleMode;

    /**
     * Why the add started again (the older host's extra; 0 for a first add).
     */
    public int getOfflineReason() {
        return getIntent().getIntExtra("offline_reason", 0);
    }

    public boolean isFromSetting() {
        return getIntent().getBooleanExtra("device_add_from_setting", false);
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * true adds one and false subtracts one.
     */
    public void adjustPendingCount(boolean increase) {
        if (increase) {
            pendingCount++;
        } else {
            pendingCount--;
        }
    }

    public void setTitleMode(int titleMode) {
        this.titleMode = titleMode;
    }

    /**
     * The device didn't join the Wi-Fi: deviceadd's connect-failure screen (no reason given).
     */
    public void showConnectWifiFailure() {
        DeviceConnectWifiFailActivity.start(this, 0);
    }

    /**
     * Asks before leaving an add that failed at step three; leaving runs the page's exit first.
     */
    public void showThreeErrorDialog() {
        // Button action 2 exits and action 1 cancels. Any click dismisses the dialog.
        TipsDialog.newInstance(getString(R.string.onboarding_device_add_three_error_back_tip), "", false, false)
                .addButton(2, getString(R.string.onboarding_device_add_three_error_exit))
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonAction, TipsDialog dialog) {
                        dialog.dismiss();
                        if (buttonAction == 2) {
                            if (exitListener != null) {
                                // The exit listener runs before finishAllActivities() and
                                // finish(), so the page can act while the activity still exists.
                                exitListener.onExit();
                            }
                            finishAllActivities();
                            finish();
                        }
                    }
                }).show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 carries the password in onboard_mode; result 0 also counts, without one.
        if (requestCode == 502) {
            // Result 1 without data changes nothing.
            if (resultCode == 1 && data != null) {
                onboardSuccess = true;
                onboardMode = data.getStringExtra("onboard_mode");
            }
            if (resultCode == 0) {
                onboardSuccess = true;
                onboardMode = null;
            }
        }
    }
}
