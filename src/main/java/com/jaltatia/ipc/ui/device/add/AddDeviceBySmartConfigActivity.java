/*
 * Hosts the one-key Wi-Fi device-add flow as a single activity whose pages are fragments swapped
 * inside one frame layout. onCreate reads the launch extras in finishAddFlow, which picks the
 * first page from offlineReason, fromSetting and onboardingState; after that the show methods and
 * onActivityResult move between pages. Fragments read the shared state through the getters and
 * write Wi-Fi details, the track id and the connecting flag through the setters. The static start
 * overloads build the launch intents, and only trackId, onboardSuccess and onboardMode are carried
 * across recreation in the saved state.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.util.DataRecordUtils;

/**
 * 添加设备 WIFI一键配置页
 */
public class AddDeviceBySmartConfigActivity extends DeviceAddBaseActivity {
    public static final String TAG = AddDeviceBySmartConfigActivity.class.getSimpleName();
    /**
     * Public static handle set in onCreate and cleared in onDestroy; it is null while no instance
     * is alive.
     */
    public static AddDeviceBySmartConfigActivity instance = null;

    /**
     * Intent extra keys shared by the start overloads and finishAddFlow; a key missing from the
     * intent falls back to the default given where it is read.
     */
    private static final String ADD_DEVICE_LIST_TYPE = "list_type";
    private static final String ADD_DEVICE_LED_STATUS = "led_status";
    private static final String ADD_DEVICE_ONBOARDING_STATE = "onboarding_state";
    private static final String ADD_DEVICE_TYPE = "device_type";
    private static final String ADD_DEVICE_OFFLINE_REASON = "offline_reason";
    private static final String ADD_DEVICE_IS_FROM_SETTING = "device_add_from_setting";
    private static final String ADD_DEVICE_INPUT_ID = "input_id";
    private static final String ADD_DEVICE_ID = "device_add_device_id";
    /**
     * Bundle keys for the only three values kept across recreation.
     */
    private static final String STATE_TRACK_ID = "state_track_id";
    private static final String STATE_ONBOARD_SUCCESS = "state_onboard_success";
    private static final String STATE_ONBOARD_MODE = "state_onboard_mode";
    private boolean restored;
    private int[] deviceTypes;
    private int ledStatus;
    private int onboardingState;
    private int listType;
    // device reason code
    private int offlineReason;
    private boolean fromSetting;
    private MediaPlayer mediaPlayer;
    private boolean onboardSuccess;
    private String onboardMode = "";
    /**
     * Counter moved up or down by adjustPendingCount; nothing in this class bounds it.
     */
    private int pendingCount = 0;
    private int titleMode;
    private String inputId;
    private String wifiSsid;
    private String wifiPassword;
    private String wifiSecurity;
    private int wifiSecurityType;
    private int trackId;
    private boolean connectingWifi;

    /**
     * Holds -1 when the intent carries no device id; any other value marks a device-id launch,
     * which replaces ledStatus here and changes the first page's resources in step one.
     */
    private long deviceId;

    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_by_smart_config);
        instance = this;
        // Tells finishAddFlow not to add a first page, because the fragment manager restores the
        // saved pages by itself.
        restored = savedInstanceState != null;
        // finishAddFlow runs before the bundle is read because it resets trackId and
        // onboardSuccess to defaults; reading the bundle afterwards lets the saved values win.
        finishAddFlow();
        if (savedInstanceState != null) {
            trackId = savedInstanceState.getInt(STATE_TRACK_ID, 0);
            onboardSuccess = savedInstanceState.getBoolean(STATE_ONBOARD_SUCCESS, false);
            onboardMode = savedInstanceState.getString(STATE_ONBOARD_MODE, "");
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Launch extras are read again from the intent after recreation, while the Wi-Fi details
        // and the connecting flag are not saved and start from their defaults.
        outState.putInt(STATE_TRACK_ID, trackId);
        outState.putBoolean(STATE_ONBOARD_SUCCESS, onboardSuccess);
        outState.putString(STATE_ONBOARD_MODE, onboardMode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop and release the bind sound when leaving the screen, and null the field so that a
        // later playBindSuccessSound creates a fresh player.
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // A page that registered backListener takes over the back key; with none registered, the
        // call goes to the superclass handling.
        if (null == backListener) {
            super.onBackPressed();
        } else {
            backListener.onBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the static handle only if it still points here, so an older instance destroyed
        // after a newer one was created does not wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
        // Pending track events are cancelled only for list type 0 and only once a positive track
        // id was received through onActivityResult or setTrackId.
        if (listType == 0 && trackId > 0) {
            DataRecordUtils.cancelTrackEvents(trackId);
        }
    }

    /**
     * Loads each launch extra into fields, resets per-run state and, on a fresh start only, adds
     * the first page. Example: offlineReason 0, fromSetting false and onboardingState 4 lead to
     * showSmartConfigStepOne, which keeps that page off the back stack because 4 is one of its
     * root states. offlineReason 1 or 2 opens the reset page instead, and any other offlineReason
     * matches no case, so no page is added.
     */
    protected void finishAddFlow() {
        // List type defaults to 1 when the extra is absent, so the type-0 branches below and in
        // onDestroy run only when a caller passed 0 explicitly.
        listType = getIntent().getIntExtra(ADD_DEVICE_LIST_TYPE, 1);
        ledStatus = getIntent().getIntExtra(ADD_DEVICE_LED_STATUS, 0);
        onboardingState = getIntent().getIntExtra(ADD_DEVICE_ONBOARDING_STATE, 0);
        // Null when the launch came through a start overload that puts no device types.
        deviceTypes = getIntent().getIntArrayExtra(ADD_DEVICE_TYPE);
        offlineReason = getIntent().getIntExtra(ADD_DEVICE_OFFLINE_REASON, 0);
        fromSetting = getIntent().getBooleanExtra(ADD_DEVICE_IS_FROM_SETTING, false);
        inputId = getIntent().getStringExtra(ADD_DEVICE_INPUT_ID);
        deviceId = getIntent().getLongExtra(ADD_DEVICE_ID, -1L);
        onboardSuccess = false;
        mediaPlayer = null;
        backListener = null;
        // The mode is taken from the entry activity while it is alive, otherwise MODE_FIRST.
        mode = DeviceAddEntranceActivity.sInstance != null ? DeviceAddEntranceActivity.sInstance.getMode() : MODE_FIRST;
        trackId = 0;
        if (listType == 0 && DeviceAddEntranceActivity.sInstance != null) {
            DeviceAddEntranceActivity.sInstance.markSmartConfigEntered();
        }
        // For device-id launches, the LED status from the intent is replaced by the value that
        // appContext returns.
        if (deviceId != -1L) {
            ledStatus = appContext.onboardGetLedTypeByQRCode();
        }
        // Pages were already restored by the system after recreation.
        if (restored) {
            restored = false;
            return;
        }
        switch (offlineReason) {
            case 1:
            case 2:
                showResetPage();
                break;
            case 0:
                if (fromSetting) {
                    showSmartConfigStepTwo();
                } else {
                    switch (onboardingState) {
                        case 2:
                        case 7:
                            showWiredStepOne();
                            break;
                        case 6:
                        case 8:
                            showWiredStepThree();
                            break;
                        case 1:
                        case 4:
                        case 9:
                            showSmartConfigStepOne();
                            break;
                        // States 0, 3 and 5 behave like the default branch apart from the debug
                        // log.
                        case 0:
                        case 3:
                        case 5:
                            Logger.d(TAG, "mListType" + listType);
                            showChooseNetwork();
                            break;
                        default:
                            showChooseNetwork();
                            break;
                    }
                }
                break;
        }
    }

    public void initViews() {
        setTitleBar((TitleBar) findViewById(R.id.device_add_smartconfig_titlebar));
        getTitleBar().setDividerVisible(View.INVISIBLE);
    }

    /**
     * Routes results from pages started for a result: request 502 records onboarding success,
     * while 505 and 507 pick the next page from the result code. Any request or result code not
     * listed leaves the current page unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "ActivityResult");
        switch (requestCode) {
            case 502:
                // Results 1 and 0 both mark success; they differ only in whether onboardMode is
                // taken from the returned intent or set to null.
                if (resultCode == 1) {
                    onboardSuccess = true;
                    onboardMode = data.getStringExtra("onboard_mode");
                    Logger.d(TAG, "mAddPwd" + onboardMode);
                }
                if (resultCode == 0) {
                    onboardSuccess = true;
                    onboardMode = null;
                }
                break;
            case 505:
                switch (resultCode) {
                    case 50501:
                        // Step three is built from the Wi-Fi details last stored through
                        // setWifiInfo, which are null if none were stored.
                        showSmartConfigStepThree(ledStatus, wifiSsid, wifiPassword, listType);
                        break;
                    case 50502:
                        showWiredStepThree();
                        break;
                }
                break;
            case 507:
                switch (resultCode) {
                    case 1:
                        trackId = data.getIntExtra("device_add_request_track_id", 0);
                        showSmartConfigStepThree(ledStatus, wifiSsid, wifiPassword, listType);
                        break;
                    case 50503:
                        connectingWifi = true;
                        // The connection-change page is added only if none is present yet, so
                        // repeated 50503 results do not stack copies.
                        if (null == getFragmentManager()
                                .findFragmentByTag(DeviceAddWifiConnectionChangeFragment.TAG)) {
                            showWifiConnectionChange(ledStatus);
                        }
                        break;
                    case 50504:
                        if (null != getFragmentManager()
                                .findFragmentByTag(DeviceAddWifiConnectionChangeFragment.TAG)) {
                            // popBackStack removes the top back-stack entry, and it is called only
                            // while a connection-change page exists.
                            getFragmentManager().popBackStack();
                        }
                        break;

                    case 50505:
                        // Like result 1, this stores the returned track id, but it leads to wired
                        // step three and also sets the connecting flag.
                        trackId = data.getIntExtra("device_add_request_track_id", 0);
                        connectingWifi = true;
                        showWiredStepThree();
                        break;
                }
                break;
        }
    }

    public void playBindSuccessSound() {
        // MediaPlayer.create returns null when the sound cannot be prepared, so start is guarded;
        // onPause releases the player.
        mediaPlayer = MediaPlayer.create(this, R.raw.bind_success);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public int getListType() {
        return listType;
    }

    /**
     * true adds one and false takes one away.
     */
    public void adjustPendingCount(boolean flag) {
        if (flag) {
            pendingCount++;
        } else {
            pendingCount--;
        }
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getLedStatus() {
        return ledStatus;
    }

    public int[] getDeviceTypes() {
        return deviceTypes;
    }

    /**
     * Returns the same field as getListType.
     */
    public int getListTypeValue() {
        return listType;
    }

    public void setTitleMode(int mode) {
        titleMode = mode;
    }

    public int getTitleMode() {
        return titleMode;
    }

    public int getOnboardingState() {
        return onboardingState;
    }

    public String getOnboardMode() {
        return onboardMode;
    }

    public boolean isOnboardSuccess() {
        return onboardSuccess;
    }

    public int getOfflineReason() {
        return offlineReason;
    }

    public boolean isFromSetting() {
        return fromSetting;
    }

    public String getInputId() {
        return inputId;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public String getWifiSecurity() {
        return wifiSecurity;
    }

    public int getWifiSecurityType() {
        return wifiSecurityType;
    }

    /**
     * Stores the Wi-Fi details that onActivityResult later passes to step three; they live only in
     * memory.
     */
    public void setWifiInfo(String wifiSsid, String wifiPassword, String wifiSecurity, int wifiSecurityType) {
        this.wifiSsid = wifiSsid;
        this.wifiPassword = wifiPassword;
        this.wifiSecurity = wifiSecurity;
        this.wifiSecurityType = wifiSecurityType;
    }

    public boolean isConnectingWifi() {
        return connectingWifi;
    }

    public void setConnectingWifi(boolean connectingWifi) {
        this.connectingWifi = connectingWifi;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void showWiredNetFailurePage() {
        DeviceAddWiredNetFailureFragment fragment = DeviceAddWiredNetFailureFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.device_add_smartconfig_framelayout, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Left off the back stack for onboarding states 2 and 7, the states for which finishAddFlow
     * opens this page first, so back does not pop to an empty frame; from any other state the page
     * is pushed.
     */
    public void showWiredStepOne() {
        DeviceAddWiredStepOneFragment fragment = DeviceAddWiredStepOneFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(R.id
                .device_add_smartconfig_framelayout, fragment);
        if (onboardingState != 2 && onboardingState != 7) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void showWiredStepTwo() {
        DeviceAddWiredStepTwoFragment fragment = DeviceAddWiredStepTwoFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.device_add_smartconfig_framelayout, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Reuses a fragment already registered under this tag, so a repeat call puts that same
     * instance back in the frame instead of a new one.
     */
    public void showWiredStepThree() {
        DeviceAddWiredStepThreeFragment fragment = (DeviceAddWiredStepThreeFragment)
                getFragmentManager().findFragmentByTag(DeviceAddWiredStepThreeFragment.TAG);
        if (null == fragment) {
            fragment = DeviceAddWiredStepThreeFragment.newInstance();
        }
        getFragmentManager().beginTransaction().replace(R.id.device_add_smartconfig_framelayout, fragment,
                DeviceAddWiredStepThreeFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Committed without a back-stack entry, so back from this page does not return to an earlier
     * page in the frame.
     */
    public void showChooseNetwork() {
        DeviceAddChooseNetworkFragment fragment = DeviceAddChooseNetworkFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.device_add_smartconfig_framelayout, fragment)
                .commit();
    }

    public void showResetPage() {
        DeviceResetFragment fragment = DeviceResetFragment.newInstance();
        // The entry is pushed under the tag name, so it can be found or popped by that name.
        getFragmentManager().beginTransaction().replace(R.id.device_add_smartconfig_framelayout, fragment,
                DeviceResetFragment.TAG)
                .addToBackStack(DeviceResetFragment.TAG)
                .commit();
    }

    public void showSmartConfigStepTwo() {
        // An existing step-two fragment is looked up by tag and reused, and the back-stack entry
        // is named with the same tag.
        AddDeviceBySmartConfigStepTwoFragment fragment = (AddDeviceBySmartConfigStepTwoFragment)
                getFragmentManager().findFragmentByTag(AddDeviceBySmartConfigStepTwoFragment.tag);
        if (null == fragment) {
            fragment = AddDeviceBySmartConfigStepTwoFragment.newInstance();
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.device_add_smartconfig_framelayout, fragment,
                        AddDeviceBySmartConfigStepTwoFragment.tag)
                .addToBackStack(AddDeviceBySmartConfigStepTwoFragment.tag)
                .commit();
    }

    public void showSmartConfigStepOne() {
        AddDeviceBySmartConfigStepOneFragment fragment = AddDeviceBySmartConfigStepOneFragment.newInstance();

        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.device_add_smartconfig_framelayout, fragment, AddDeviceBySmartConfigStepOneFragment
                        .TAG);
        // Same rule as showWiredStepOne: states 1, 4 and 9 make this the first page in
        // finishAddFlow, so it is kept off the back stack.
        if (onboardingState != 1 && onboardingState != 4 &&
                onboardingState != 9) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * A new page is built on each call from the passed values rather than from the fields, so
     * callers choose what step three sees.
     */
    public void showSmartConfigStepThree(int ledStatus, String wifiSsid, String wifiPassword, int listType) {
        AddDeviceBySmartConfigStepThreeFragment fragment = AddDeviceBySmartConfigStepThreeFragment.newInstance
                (ledStatus, wifiSsid, wifiPassword, listType);
        getFragmentManager().beginTransaction().replace(R.id.device_add_smartconfig_framelayout, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void showConnectWifiFailure() {
        DeviceConnectWifiFailureFragment fragment = DeviceConnectWifiFailureFragment.newInstance();
        // commitAllowingStateLoss lets the page switch go through even after the activity state
        // was saved, in which case the change is lost if the activity is recreated.
        getFragmentManager().beginTransaction().replace(R.id.device_add_smartconfig_framelayout, fragment,
                DeviceConnectWifiFailureFragment.TAG)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * An existing page is reused as it is, so ledStatus takes effect only when no page with this
     * tag exists yet.
     */
    public void showWifiConnectionChange(int ledStatus) {
        DeviceAddWifiConnectionChangeFragment fragment = (DeviceAddWifiConnectionChangeFragment)
                getFragmentManager().findFragmentByTag(DeviceAddWifiConnectionChangeFragment.TAG);
        if (null == fragment) {
            fragment = DeviceAddWifiConnectionChangeFragment.newInstance(ledStatus);
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.device_add_smartconfig_framelayout, fragment, DeviceAddWifiConnectionChangeFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    public void showAddTip(int mode) {
        DeviceAddTipFragment fragment = DeviceAddTipFragment.newInstance(mode);
        getFragmentManager().beginTransaction().replace(R.id.device_add_smartconfig_framelayout, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Each start overload writes only its own extras; the rest fall back to the defaults in
     * finishAddFlow: list type 1, device id -1, and 0, false or null for the others.
     */
    public static void start(Activity context, int listType, int ledStatus,
                             int onboardingState, int[] deviceTypes) {
        Intent intent = new Intent(context, AddDeviceBySmartConfigActivity.class);
        intent.putExtra(ADD_DEVICE_LIST_TYPE, listType);
        intent.putExtra(ADD_DEVICE_LED_STATUS, ledStatus);
        intent.putExtra(ADD_DEVICE_ONBOARDING_STATE, onboardingState);
        intent.putExtra(ADD_DEVICE_TYPE, deviceTypes);
        context.startActivity(intent);
    }

    public static void start(Activity context, int listType, int ledStatus,
                             int onboardingState, int[] deviceTypes, String inputId) {
        Intent intent = new Intent(context, AddDeviceBySmartConfigActivity.class);
        intent.putExtra(ADD_DEVICE_LIST_TYPE, listType);
        intent.putExtra(ADD_DEVICE_LED_STATUS, ledStatus);
        intent.putExtra(ADD_DEVICE_ONBOARDING_STATE, onboardingState);
        intent.putExtra(ADD_DEVICE_TYPE, deviceTypes);
        intent.putExtra(ADD_DEVICE_INPUT_ID, inputId);
        context.startActivity(intent);
    }

    /**
     * Offline-reason launch: reason 1 or 2 opens the reset page, and reason 0 goes through the
     * onboarding-state choice with state 0.
     */
    public static void start(Activity context, int listType, int offlineReason) {
        Intent intent = new Intent(context, AddDeviceBySmartConfigActivity.class);
        intent.putExtra(ADD_DEVICE_LIST_TYPE, listType);
        intent.putExtra(ADD_DEVICE_OFFLINE_REASON, offlineReason);
        context.startActivity(intent);
    }

    public static void start(Activity context, int listType, int ledStatus, int onboardingState, boolean isFromSetting) {
        Intent intent = new Intent(context, AddDeviceBySmartConfigActivity.class);
        intent.putExtra(ADD_DEVICE_LIST_TYPE, listType);
        intent.putExtra(ADD_DEVICE_LED_STATUS, ledStatus);
        intent.putExtra(ADD_DEVICE_ONBOARDING_STATE, onboardingState);
        intent.putExtra(ADD_DEVICE_IS_FROM_SETTING, isFromSetting);
        context.startActivity(intent);
    }

    /**
     * Device-id launches fix onboarding state 9, so finishAddFlow opens step one as a root page,
     * and they ask for a result under request code 509.
     */
    public static void start(Activity context, int listType, long deviceId) {
        Intent intent = new Intent(context, AddDeviceBySmartConfigActivity.class);
        intent.putExtra(ADD_DEVICE_LIST_TYPE, listType);
        intent.putExtra(ADD_DEVICE_ONBOARDING_STATE, 9);
        intent.putExtra(ADD_DEVICE_ID, deviceId);
        context.startActivityForResult(intent, 509);
    }

    /**
     * Same as the activity variant, but the result is delivered to the given fragment.
     */
    public static void start(Fragment fragment, int listType, long deviceId) {
        Intent intent = new Intent(fragment.getActivity(), AddDeviceBySmartConfigActivity.class);
        intent.putExtra(ADD_DEVICE_LIST_TYPE, listType);
        intent.putExtra(ADD_DEVICE_ONBOARDING_STATE, 9);
        intent.putExtra(ADD_DEVICE_ID, deviceId);
        fragment.startActivityForResult(intent, 509);
    }
}
